/*
 * Lays out one list in three bands: rows of two auction cells, an optional get-more row, then one
 * row per similar shop. getCount, getItemViewType and bindShopItem all derive positions from the
 * same arithmetic over auctionInfos, moreCount and shopItems, so they must change together.
 * Auction and shop rows share one inflated layout and holder, and the binding code shows one half
 * of it. The get-more row is inflated anew on each call. Click handling goes to
 * AuctionClickListener, GetMoreClickListener and SellerClickListener, which all read the activity
 * field.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.helper.CountdownText;
import com.taobao.taoban.aitao.model.PhotoLink;
import com.taobao.taoban.aitao.ui.view.ItemPicsView;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.BaseItemSummary;
import com.taobao.taoban.model.FindShopItem;
import com.taobao.taoban.model.ShopAuctionInfo;
import com.taobao.taoban.ui.widget.LoadingButton;
import com.taobao.taoban.util.ImageSizeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 相似店铺适配器，显示宝贝和相似店铺。
 * item:
 *  item cell (每行2个宝贝);
 *  显示更多;
 *	shops (many)
 *
 */
public class SimilarShopAdapter extends BaseAdapter {

	/**
	 * Starts empty rather than null, so getMoreRowCount works before any data is set.
	 */
	protected List<ShopAuctionInfo> auctionInfos = new ArrayList<ShopAuctionInfo>();
	/**
	 * Stays null until setShopItems receives a non-empty list.
	 */
	private List<FindShopItem> shopItems;
	protected Activity activity;
	private int moreCount;
	/**
	 * Compared with the AitaoApi promotion types in buildTimeLabel to pick the promotion or the
	 * new-arrival label when both times are set.
	 */
	protected int mode;
	
	public SimilarShopAdapter(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}
	
	/**
	 * 设置「显示更多」的数量
	 */
	public void setMoreCount(int count) {
		// Does not call notifyDataSetChanged, so the new count shows only at the next refresh.
		this.moreCount = count;
	}
	
	/**
	 * Example: 5 auctions, moreCount 4 and 2 shops give 3 + 1 + 2 = 6 rows.
	 */
	public int getCount() {
		// 宝贝行数 + 「显示更多」 + 店铺数
		int count = getMoreRowCount();
		if ( moreCount > 0 ) {
			count += 1;
		}
		if ( shopItems != null ) {
			count += shopItems.size();
		} 
		return count;
	}
	
	public Object getItem(int position) {
		// Always null; rows are bound from the adapter's own fields, not through getItem.
		return null;
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Type -1 is the get-more row, 0 an auction row and 1 a shop row; the get-more view
		// ignores convertView and is rebuilt on every call.
		int type = getItemViewType(position);
		switch (type) {
		case -1:
			v = createGetMoreView();
			break;
		case 0:
		case 1:
			v = createItemView(position, v, type);
			break;
		default:
			break;
		}
		return v;
	}

	private View createItemView(int position, View convertView, int type) {
		View v = convertView;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ShopRowHolder holder = null;
		if (v == null) {
			// Auction and shop rows inflate the same layout, so a recycled view of either kind can
			// be rebound as the other.
			v = inflater.inflate(R.layout.item_shop_item, null);
			holder = createRowHolder(v);
			v.setTag(holder);
		} else {
			holder = (ShopRowHolder)v.getTag();
		}

		bindRow(holder, position, type);
		return v;
	}

	private View createGetMoreView() {
		// 显示更多（N）
		View moreView = LayoutInflater.from(activity).inflate(R.layout.get_more, null);
		LoadingButton getMoreButton = (LoadingButton)moreView.findViewById(R.id.get_more_button);
		// The text embeds moreCount; for example, 4 gives 查看更多（4）.
		getMoreButton.setButtonText("查看更多（" + moreCount + "）");
		getMoreButton.setOnClickListener(new GetMoreClickListener(this, getMoreButton));
		return moreView;
	}

	private void bindShopItem(int position, ShopRowHolder holder) {
		// Turns the list position into a shop index by subtracting the auction rows and, when
		// shown, the get-more row. With 5 auctions and moreCount 4, positions 4 and 5 become shop
		// indexes 0 and 1.
		int index = position - getMoreRowCount();
		if ( moreCount > 0) {
			index--;
		}
		holder.itemCell.setVisibility(View.GONE);
		holder.similarShop.setVisibility(View.VISIBLE);
		// Only the first shop row shows the section title.
		if ( index == 0 ) {
			holder.shopHolder.title.setVisibility(View.VISIBLE);
		} else {
			holder.shopHolder.title.setVisibility(View.GONE);	
		}
		if ( index >= 0 && index < shopItems.size() ) {
			FindShopItem item = shopItems.get(index);
			if ( item != null ) {
				holder.shopHolder.shopName.setText(item.shopName);
				// convert to PhotoLinks
				List<PhotoLink> links = toPhotoLinks(item);
				holder.shopHolder.items.bindWithFlags(links, ImageManager.getInstance(activity.toString()), false, true);
				long sellerId = item.sellerId;
				holder.similarShop.setOnClickListener(new SellerClickListener(this, sellerId));
			}
		}
	}

	private List<PhotoLink> toPhotoLinks(FindShopItem shopItem) {
		List<PhotoLink> links = new ArrayList<PhotoLink>();
		
		if ( shopItem.baseItemSummaryList != null ) {
			int len = shopItem.baseItemSummaryList.size();
			// 最多取3个宝贝
			for(int i = 0; i < len; i++) {
				BaseItemSummary summary = shopItem.baseItemSummaryList.get(i);
				PhotoLink link = new PhotoLink();
				// Links are marked non-clickable; taps on the shop row go to the
				// SellerClickListener set in bindShopItem.
				link.clickable = false;
				link.setPicUrl(summary.itemUrl);
				// Prices are stored as Double.toString text, so 12.5 becomes "12.5".
				link.setPrice(Double.toString(summary.reservePrice));
				link.setPromPrice(Double.toString(summary.discountPrice));
				link.setItem(true);
				links.add(link);
				if ( i >= 2 ) {
					break;
				}
			}
		}
		return links;
	}

	public void setShopItems(List<FindShopItem> items) {
		// A null or empty list is ignored, leaving any previous shops, the count and the display
		// unchanged.
		if ( items != null && items.size() > 0) {
			shopItems = items;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getViewTypeCount() {
		// 宝贝(, 显示更多)(, 店铺)
		int count = 1;
		if ( moreCount > 0 ) {
			count += 1;
		}
		if ( shopItems != null && shopItems.size() > 0) {
			count += 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions before the auction row count are type 0. The first position after them is the
		// get-more row when moreCount is positive, and every later one is a shop row. With 4
		// auctions (2 rows) and moreCount 0, position 2 is already type 1.
		int index = position - getMoreRowCount();
		int type = 0;
		if (index < 0) {
			type = 0;
		} else if (index == 0 && moreCount > 0) {
			type = -1;
		} else {
			type = 1;
		}
		
		return type;
	}

	private ShopRowHolder createRowHolder(View itemView) {
		ShopRowHolder holder = new ShopRowHolder();
		holder.itemCell = itemView.findViewById(R.id.item_cell);
		holder.cell1 = createCellHolder(R.id.cell1, itemView);
		holder.cell2 = createCellHolder(R.id.cell2, itemView);
		holder.similarShop = itemView.findViewById(R.id.item_similar_shop);
		ShopHeaderHolder shopHolder = new ShopHeaderHolder();
		shopHolder.title = holder.similarShop.findViewById(R.id.title);
		shopHolder.shopName = (TextView)holder.similarShop.findViewById(R.id.shop_name);
		shopHolder.items = (ItemPicsView)holder.similarShop.findViewById(R.id.items);
		holder.shopHolder = shopHolder;
		return holder;
	}

	private ItemCellHolder createCellHolder(int cellId, View itemView) {
		ItemCellHolder cell = new ItemCellHolder();
		View cellView = itemView.findViewById(cellId);
		cell.root = cellView;
		cell.picView = (ImageView) cellView.findViewById(R.id.picImageView);
		cell.promPrice = (TextView) cellView.findViewById(R.id.prom_price_textview);
		cell.newCuText = (TextView) cellView.findViewById(R.id.new_cu_text);
		cell.topLabel = cellView.findViewById(R.id.top_label_view);
		cell.priceText = (TextView) cellView.findViewById(R.id.price_textview);
		// The regular price is drawn struck through; it appears only next to a different
		// promotional price.
		cell.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		cell.lineTop = cellView.findViewById(R.id.line_top);
		return cell;
	}

	private void bindAuctionCell(ItemCellHolder holder, int index) {
		// With 5 auctions, row 2 binds indexes 4 and 5, so the cell for index 5 has no auction and
		// is hidden.
		if (index >= auctionInfos.size()) {
			// hide it
			holder.root.setVisibility(View.INVISIBLE);
		} else {
			//show
			holder.root.setVisibility(View.VISIBLE);
			ShopAuctionInfo info = auctionInfos.get(index);
			ImageManager imageManager = ImageManager.getInstance(activity.toString());

			imageManager.loadImageWithOptions(info.url, holder.picView, -1, -1,
					ImageSizeUtil.getDetailSuffix(), false, true, -1);
			// The pattern #0.00 always prints two decimals and at least one integer digit: 12.5
			// becomes 12.50, 0.5 becomes 0.50.
			DecimalFormat df = new DecimalFormat("#0.00");

			// 隐藏划掉的正价
			if (info.promotedPrice == 0 || info.promotedPrice == info.price) {
				// A zero promotional price, or one equal to price, shows only the price in the
				// promotional slot and hides the struck-through one.
				holder.priceText.setVisibility(View.INVISIBLE);
				holder.promPrice.setText("￥" + df.format(info.price)); // promotePrice
			} else {
				holder.priceText.setVisibility(View.VISIBLE);
				holder.priceText.setText(" ￥" + df.format(info.price) + " ");
				holder.promPrice.setText("￥" + df.format(info.promotedPrice));
			}

			// set new/cu label and line color
			if ((info.promotedStartTime > 0) || (info.presaleStartTime > 0)) {
				// buildTimeLabel sets the top line colour; the label text comes separately from
				// CountdownText.getPromoOrNewText.
				buildTimeLabel(info.promotedStartTime, info.presaleStartTime, holder.lineTop);
				String text = CountdownText.getPromoOrNewText(info.promotedStartTime, info.presaleStartTime);
				holder.topLabel.setVisibility(View.VISIBLE);
				holder.newCuText.setText(text);
			} else {
				holder.topLabel.setVisibility(View.GONE);
			}

			final Long auctionId = info.auctionId;

			holder.root.setOnClickListener(new AuctionClickListener(this, auctionId));

		}
	}

	private void bindRow(ShopRowHolder holder, int rowPos, int type) {
		if (type == 0) {
			// Row r shows auctions 2r and 2r+1, so row 1 binds indexes 2 and 3.
			holder.itemCell.setVisibility(View.VISIBLE);
			holder.similarShop.setVisibility(View.GONE);
			// 2 auctions in one row
			bindAuctionCell(holder.cell1, rowPos * 2);
			bindAuctionCell(holder.cell2, rowPos * 2 + 1);
		} else if (type == 1) {
			bindShopItem(rowPos, holder);
		}
	}

	public String buildTimeLabel(long promoStartTimeMils, long presaleStartTimeMils,
	                             View lineTop) {
		// Returns null when neither time is positive; when both are, mode picks the promotion
		// label for the two promotion types and the new-arrival label otherwise.
		String text = null;
		// 促销和预售同时存在，按模式选择显示哪一个
		if ((promoStartTimeMils > 0) && (presaleStartTimeMils > 0)) {
			if (mode == AitaoApi.TYPE_PROMOTION_A || mode == AitaoApi.TYPE_PROMOTION_B) {
				lineTop.setBackgroundColor(activity.getResources().getColor(R.color.aitao_line_top_cu));
				String dura = CountdownText.formatDuration(promoStartTimeMils);
				text = dura + "后促销";
			} else {
				lineTop.setBackgroundColor(activity.getResources().getColor(R.color.aitao_line_top_new));
				String dura = CountdownText.formatDuration(presaleStartTimeMils);
				text = dura + "后上新";
			}

		// 只存在促销
		} else if (promoStartTimeMils > 0) {
			lineTop.setBackgroundColor(activity.getResources().getColor(R.color.aitao_line_top_cu));
			String dura = CountdownText.formatDuration(promoStartTimeMils);
			text = dura + "后促销";
		// 只存在预售
		} else if (presaleStartTimeMils > 0) {
			lineTop.setBackgroundColor(activity.getResources().getColor(R.color.aitao_line_top_new));
			String dura = CountdownText.formatDuration(presaleStartTimeMils);
			text = dura + "后上新";
		}
		return text;
	}

	private int getMoreRowCount() {
		int len = auctionInfos.size();

		// Auction row count at two per row: 5 auctions give ceil(2.5) = 3, and 4 give 2.
		return (int)Math.ceil(len/2.0);
	}

	public void setAuctionInfos(List<ShopAuctionInfo> auctionInfos) {
		// A non-empty list is cleared and replaced by a new one before the copy, so the passed
		// list is copied, never kept; a null argument makes addAll throw NullPointerException.
		if (this.auctionInfos.size() > 0) {
			this.auctionInfos.clear();
			this.auctionInfos = new ArrayList<ShopAuctionInfo>();
		}
		this.auctionInfos.addAll(auctionInfos);
		notifyDataSetChanged();
	}
	
	public void appendAuctionInfos(List<ShopAuctionInfo> auctions) {
		// Adds to the end, so existing rows keep their positions and new auctions fill the last
		// half-row first: with 5 existing, the first appended goes into row 2's second cell.
		this.auctionInfos.addAll(auctions);
		notifyDataSetChanged();
	}

	// /////// inner class ///////////

	/**
	 * 一行：两个宝贝格子(cell1, cell2)或一个相似店铺
	 */
	class ShopRowHolder {
		/**
		 * itemCell and similarShop are the two halves of one row layout; bindRow and bindShopItem
		 * make exactly one of them visible.
		 */
		View itemCell;
		View similarShop;
		ItemCellHolder cell1;
		ItemCellHolder cell2;
		ShopHeaderHolder shopHolder;
	}

	class ItemCellHolder {
		public View root;
		public TextView priceText;
		public ImageView picView;
		public TextView promPrice;
		public TextView newCuText;
		public View topLabel;
		public View lineTop;
	}

	class ShopHeaderHolder {
		public View title;
		public TextView shopName;
		public ItemPicsView items;
	}

	/**
	 * Implemented by the activity to handle the get-more tap; GetMoreClickListener does nothing if
	 * the activity does not implement it.
	 */
	public static interface OnGetMoreListener {
		public void onMoreClick(LoadingButton button);
	}
}
