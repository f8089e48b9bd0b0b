/*
 * Adapts the cart's flat row list to three row kinds: group rows, goods rows and a summary row for
 * invalid items. mapData2Id picks a layout id from the data type. view2Holder builds the matching
 * holder from a view tagged with that id under its own view id, and bindView fills the holder from
 * the data. Interactive views carry their data object under tag_dataOfView and share the listeners
 * set from outside, so one handler serves every row. The adapter also drives the pinned group
 * header: it computes getPinnedState, binds the header like a group row and passes scroll
 * positions to the list.
 */
package com.taobao.taoban.mytao.cartBusiness;

import android.content.Context;
import android.taobao.datalogic.DynamicBaseAdapter;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.mytao.cart.CartActivity;
import com.taobao.taoban.mytao.cartBusiness.CartModels.CartGroupObject;
import com.taobao.taoban.mytao.cartBusiness.CartModels.CartItemObject;
import com.taobao.taoban.mytao.cartBusiness.CartModels.InvalidGroupObject;
import com.taobao.taoban.mytao.cartBusiness.CartViewHolders.CartItemViewHolder;
import com.taobao.taoban.mytao.cartBusiness.CartViewHolders.GroupHeaderViewHolder;
import com.taobao.taoban.mytao.cartBusiness.CartViewHolders.InvalidGroupViewHolder;
import com.taobao.taoban.ui.widget.LoadingTextview;
import com.taobao.taoban.util.ImageSizeUtil;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车列表数据适配器
 *
 */
public class CartAdapter extends DynamicBaseAdapter implements
		AbsListView.OnScrollListener, CartPinnedHeaderListRichView.PinnedHeaderAdapter {
	/**
	 * Shared by every clickable control in group and goods rows; the handler finds the row's data
	 * through the clicked view's tag_dataOfView tag.
	 */
	private View.OnClickListener clickListener = null;
	/**
	 * Reattached after each setChecked made during binding, so it only hears changes the user
	 * makes.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = null;
	private View.OnLongClickListener longClickListener = null;
	/**
	 * 0 hides goods checkboxes and unit prices and skips wiring the loading, quantity and
	 * bottom-bar controls; any other value wires them, and only 1 also makes the "x count" text
	 * clickable.
	 */
	private int displayMode;
	private Context context;
	private ImageManager imageLoader;
	/**
	 * Suffix from ImageSizeUtil.getDetailSuffix(), passed as the third argument of every loadImage
	 * call.
	 */
	private String cacheDir;
	public CartAdapter(Context context, int viewTypeCount, int displayMode) {
		super(context, viewTypeCount);
		this.context = context;
		this.displayMode = displayMode;
		imageLoader = ImageManager.getInstance(context.toString());
		cacheDir = ImageSizeUtil.getDetailSuffix();
	}

	@Override
	protected ViewHolder view2Holder(View view) {
		ViewHolder mHolder;
		if (view == null) {
			return null;
		}
		// The layout id is expected as an Integer tag stored under the view's own id; a null view,
		// a missing or non-Integer tag, or an unknown layout yields a null holder.
		Object tag = view.getTag(view.getId());
		if (tag instanceof Integer) {
			int type = ((Integer) tag).intValue();
			switch (type) {
			// The group-row layout maps to InvalidGroupViewHolder; divider holds the whole row
			// view, which later receives the row click listener.
			case R.layout.cart_list_group_item:
				final InvalidGroupViewHolder groupViewHolder = new InvalidGroupViewHolder();
				groupViewHolder.title = (TextView) view.findViewById(R.id.title);
				groupViewHolder.reasonText = (TextView) view
						.findViewById(R.id.count);
				groupViewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.check);
				groupViewHolder.promotionText = (TextView) view
						.findViewById(R.id.total_price);
				groupViewHolder.quantityText = (TextView) view
						.findViewById(R.id.blank_view);
				groupViewHolder.priceText = (TextView) view
						.findViewById(R.id.desc);
				groupViewHolder.contentView = view.findViewById(R.id.check_part);
				groupViewHolder.divider = view;
				mHolder = groupViewHolder;
				break;
			case R.layout.cart_list_goods_item:
				final CartItemViewHolder goodsViewHolder = new CartItemViewHolder();
				goodsViewHolder.image = (ImageView) view.findViewById(R.id.icon);
				goodsViewHolder.title = (TextView) view.findViewById(R.id.title);
				goodsViewHolder.subtitle = (TextView) view
						.findViewById(R.id.price);
				goodsViewHolder.priceText = (TextView) view
						.findViewById(R.id.btn_num);
				goodsViewHolder.originalPriceText = (TextView) view
						.findViewById(R.id.sku);
				goodsViewHolder.checkBox = (CheckBox) view
						.findViewById(R.id.check);
				goodsViewHolder.contentView = view
						.findViewById(R.id.check_part);
				goodsViewHolder.divider = view;
				goodsViewHolder.priceLoadingView = (LoadingTextview) view
						.findViewById(R.id.goods_item_delete_btn);
				goodsViewHolder.promotionLoadingView = (LoadingTextview) view
						.findViewById(R.id.goods_item_fav_btn);
				goodsViewHolder.bottomBar = view
						.findViewById(R.id.item_operate_view);
				goodsViewHolder.increaseButton = (Button) view
						.findViewById(R.id.goods_item_decrease_btn);
				goodsViewHolder.decreaseButton = (Button) view
						.findViewById(R.id.goods_item_increase_btn);
				goodsViewHolder.quantityText = (TextView) view
						.findViewById(R.id.goods_item_num_txt);
				goodsViewHolder.deleteArea=view.findViewById(R.id.fav_del_view);
				mHolder = goodsViewHolder;
				break;
			// The invalid-items summary row uses GroupHeaderViewHolder, with the row view itself
			// as topDivider.
			case R.layout.cart_list_invalid_item:
				final GroupHeaderViewHolder invalidHeaderViewHolder=new GroupHeaderViewHolder();
				invalidHeaderViewHolder.title=(TextView)view.findViewById(R.id.title);
				invalidHeaderViewHolder.topDivider=view;
				invalidHeaderViewHolder.bottomDivider=view.findViewById(R.id.blank_view);
				mHolder=invalidHeaderViewHolder;
				break;
			default:
				return null;
			}
		} else {
			return null;
		}
		return mHolder;
	}

	@Override
	protected void bindView(ViewHolder holder, ItemDataObject itemData) {
		// Binds only when holder kind and data kind pair up the way mapData2Id and view2Holder
		// pair them; any other pairing leaves the row unbound.
		if (holder instanceof InvalidGroupViewHolder
				&& itemData instanceof CartGroupObject) {
			this.bindGroupView((InvalidGroupViewHolder) holder,
					(CartGroupObject) itemData);
		} else if (holder instanceof CartItemViewHolder
				&& itemData instanceof CartItemObject) {
			this.bindGoodsView((CartItemViewHolder) holder,
					(CartItemObject) itemData);
		} else if (holder instanceof GroupHeaderViewHolder
				&& itemData instanceof InvalidGroupObject) {
			this.bindInvalidView((GroupHeaderViewHolder) holder,
					(InvalidGroupObject) itemData);
		}
	}

	private void bindGroupView(final InvalidGroupViewHolder holder,
			CartGroupObject data) {
		String groupName = data.getGroupInfo().getGroupTitle();
		holder.title.setText(groupName);
		holder.reasonText.setVisibility(View.GONE);
		// Checked groups use a darker title and orange price text; unchecked groups grey out both.
		if (data.isChecked()) {  //商家总容器文字颜色设置
			holder.title.setTextColor(context.getResources().getColor(
					R.color.D_black_light_1));
			holder.promotionText.setTextColor(context.getResources().getColor(
					R.color.A_orange));
		} else {
			holder.title.setTextColor(context.getResources().getColor(
					R.color.D_black_light_2));
			holder.promotionText.setTextColor(context.getResources().getColor(
					R.color.D_black_light_2));
		}
		
		/***拼接分组描述***/
		String postFeeDesc="";
		// Description strings are joined with no separator, so ["a", "b"] gives "ab"; a null list
		// or all-empty strings hide priceText.
		if(data.getGroupInfo().getGroupDesc()!=null){
			Iterator<String> iterator=data.getGroupInfo().getGroupDesc().iterator();
			while(iterator.hasNext()){
				String str=iterator.next();
				postFeeDesc+=str;
			}
		}
		if(!TextUtils.isEmpty(postFeeDesc)){
			holder.priceText.setVisibility(View.VISIBLE);
			holder.priceText.setText(postFeeDesc);
		}else{
			holder.priceText.setVisibility(View.GONE);
		}
		
		
		// 计算分组下的商品的总价格
		double totalPrice=0D;
		// Sums each item's tprice as a double; for example, 12.5 and 3 give 15.5, shown as the rmb
		// symbol followed by 15.50. An empty item list shows 0.00, and a null or non-numeric
		// tprice makes parseDouble throw.
		List<CartItemObject> groupData =data.getItems();
		for (CartItemObject item : groupData) {
			totalPrice += Double.parseDouble(item.getItem().getPrice().getTprice());
		}
			
		String symbol = context.getString(R.string.rmb_symbol);
		DecimalFormat df = new DecimalFormat("0.00");

		String priceText = symbol + df.format(totalPrice);
		holder.promotionText.setText(priceText);
		// The listener is detached before setChecked so that restoring a recycled row's state does
		// not fire checkListener, and it is reattached afterwards.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(data.isChecked());
		holder.checkBox.setOnCheckedChangeListener(checkListener);
		holder.checkBox.setTag(R.string.tag_dataOfView, data);
		// Tapping anywhere in the check area clicks the checkbox, which toggles it and so reaches
		// checkListener.
		holder.contentView.setClickable(true);
		holder.contentView
				.setOnClickListener(new GroupCheckClickListener(this, holder));
		holder.divider.setTag(R.string.tag_dataOfView, data);
		holder.divider.setOnClickListener(clickListener);
		// isExpanded controls only the visibility of the view found by blank_view.
		if (data.isExpanded()) {
			holder.quantityText.setVisibility(View.VISIBLE);
		} else {
			holder.quantityText.setVisibility(View.GONE);
		}
	}

	private void bindGoodsView(final CartItemViewHolder holder,
			CartItemObject data) {
		String url = data.getItem().getItemDisplayPart().getPic();
	
		imageLoader.loadImage(url, holder.image, cacheDir);
		
		holder.title.setText(data.getItem().getItemDisplayPart().getTitle());
		String sku = data.getItem().getItemDisplayPart().getSkuInfo();
		// An empty sku uses INVISIBLE rather than GONE, so the sku line still takes up its space.
		if (!TextUtils.isEmpty(sku)) {
			holder.originalPriceText.setText(sku);
			holder.originalPriceText.setVisibility(View.VISIBLE);
		} else {
			holder.originalPriceText.setVisibility(View.INVISIBLE);
		}
		
		
		
		// The quantity is shown twice: for a count of 3, priceText reads "x3" and quantityText
		// reads "3".
		int count = data.getItem().getItemDisplayPart().getQuantity();
		holder.priceText.setText("x" + count);

		if (1 == displayMode) {
			holder.priceText.setOnClickListener(clickListener);
			holder.priceText.setTag(R.string.tag_dataOfView, data);
			holder.priceText.setClickable(true);
		} else {
			holder.priceText.setClickable(false);
		}
		setUnitPriceText(context, data, holder.subtitle); // 价格
		// In mode 0 the unit price text is still filled but then hidden with INVISIBLE.
		if (0 == displayMode) {
			holder.subtitle.setVisibility(View.INVISIBLE);
		}

		// Same detach, set and reattach order as for group rows, so binding never fires
		// checkListener.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(data.isChecked());
		holder.checkBox.setOnCheckedChangeListener(checkListener);
		holder.checkBox.setTag(R.string.tag_dataOfView, data);

		holder.contentView.setClickable(true);
		holder.contentView
				.setOnClickListener(new GoodsCheckClickListener(this, holder));

		// Mode 0 hides the checkbox and skips all the wiring below; the loading, quantity and
		// bottom-bar views keep whatever state they already had.
		if (0 == displayMode) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.priceLoadingView.setTag(R.string.tag_dataOfView, data);
			holder.priceLoadingView.setOnClickListener(clickListener);
			holder.promotionLoadingView.setTag(R.string.tag_dataOfView, data);
			holder.promotionLoadingView.setOnClickListener(clickListener);
			holder.increaseButton.setTag(R.string.tag_dataOfView, data);
			holder.increaseButton.setOnClickListener(clickListener);
			holder.decreaseButton.setTag(R.string.tag_dataOfView, data);
			holder.decreaseButton.setOnClickListener(clickListener);

			// isHighlighted drives the loading state of priceLoadingView, and isExpanded drives
			// that of promotionLoadingView.
			if (data.isHighlighted()) {
				holder.priceLoadingView.setLoading(true);
			} else {
				holder.priceLoadingView.setLoading(false);
			}
			if (data.isExpanded()) {
				holder.promotionLoadingView.setLoading(true);
			} else {
				holder.promotionLoadingView.setLoading(false);
			}
            // increaseButton is disabled at a count of exactly 1. decreaseButton is disabled once
            // the count reaches the hidden part's maxQuantity; with "5", counts of 5 and above
            // disable it. A non-numeric maxQuantity makes parseInt throw.
            if( count== 1) {
			    holder.increaseButton.setEnabled(false);
            } else {
                holder.increaseButton.setEnabled(true);
            }
            if (count >= Integer.parseInt(data.getItem().getItemHiddenPart()
                    .getMaxQuantity())){
                holder.decreaseButton.setEnabled(false);
            } else{
                holder.decreaseButton.setEnabled(true);
            }
			holder.quantityText.setOnClickListener(clickListener);
			holder.quantityText.setTag(R.string.tag_dataOfView, data);
			holder.quantityText.setText(count + "");
			holder.quantityText.setClickable(true);
            // CartActivity.editMode is a static flag read only at bind time, so rows reflect a
            // change only when they are rebound. In edit mode the bottom bar always shows and the
            // delete area is hidden.
            if (CartActivity.editMode==true){
                holder.bottomBar.setVisibility(View.VISIBLE);
                holder.deleteArea.setVisibility(View.INVISIBLE);
            }else{
                // Outside edit mode, a delete area hidden by an earlier edit-mode bind is
                // restored, while GONE is left as it is; the bottom bar then follows isEnabled.
                if (holder.deleteArea.getVisibility() == View.INVISIBLE) {
                    holder.deleteArea.setVisibility(View.VISIBLE);
                }
                if (data.isEnabled()){
                    holder.bottomBar.setVisibility(View.VISIBLE);
                }else{
                    holder.bottomBar.setVisibility(View.INVISIBLE);
                }
            }
		}

		// The whole row gets the shared click listener and the long-click listener, with the item
		// as its tag.
		holder.divider.setTag(R.string.tag_dataOfView, data);
		holder.divider.setOnClickListener(clickListener);
		holder.divider.setOnLongClickListener(longClickListener);
	}

	/**
	 * Prints the unit price with two decimals after the rmb symbol; for example, "8" becomes 8.00
	 * and "3.456" becomes 3.46. A null or non-numeric price makes parseDouble throw.
	 */
	public static void setUnitPriceText(Context context, CartItemObject itemData,
			TextView textview) {
		String symbol = context.getString(R.string.rmb_symbol);
		double unitPrice = Double.parseDouble(itemData.getItem().getPrice()
				.getUnitPrice());
		DecimalFormat df = new DecimalFormat("0.00");
		textview.setText(symbol + df.format(unitPrice));
	}

	/**
	 * Multiplies itemCount by the unit price before formatting; for example, 3 and "2.5" give
	 * 7.50.
	 */
	public static void setTotalPriceText(Context context, int itemCount,
			CartItemObject itemData, TextView textview) {
		String symbol = context.getString(R.string.rmb_symbol);
		double totalPrice = itemCount
				* Double.parseDouble(itemData.getItem().getPrice()
						.getUnitPrice());
		DecimalFormat df = new DecimalFormat("0.00");
		textview.setText(symbol + df.format(totalPrice));
	}

	private void bindInvalidView(final GroupHeaderViewHolder holder,
			InvalidGroupObject itemData) {
		// topDivider is the row view itself, so a null group item hides the whole summary row.
		// Otherwise the title reports the size of the group's item list.
		if (itemData.getGroupItem()!=null){
			holder.topDivider.setVisibility(View.VISIBLE);
			int invalidItems = itemData.getGroupItem().getItemList().size();
			holder.title.setText("购物车中有" + invalidItems + "个宝贝已失效");
		}else{
			holder.topDivider.setVisibility(View.GONE);
		}
		// CartListPresenter.onlyInvalidItems is a static flag; the bottom spacer shows only while
		// it is set.
		if(CartListPresenter.onlyInvalidItems){
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}else{
			holder.bottomDivider.setVisibility(View.GONE);
		}
	}

	@Override
	protected int mapData2Id(ItemDataObject data) {
		// Any other data type gets -1, which matches no case in view2Holder.
		int retId = -1;
		if (data instanceof CartGroupObject) {
			retId = R.layout.cart_list_group_item;
		} else if (data instanceof CartItemObject) {
			retId = R.layout.cart_list_goods_item;
		} else if (data instanceof InvalidGroupObject) {
			retId = R.layout.cart_list_invalid_item;
		}
		return retId;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnItemLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setOnItemCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener listener) {
		this.checkListener = listener;
	}

	/**
	 * Returns the superclass's mData field itself, not a copy.
	 */
	public List<?> getData() {
		return mData;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// A fresh holder is built on every call from the header's children, using the same ids as
		// a group row so that bindGroupView can fill it; alpha is not used.
		final InvalidGroupViewHolder groupViewHolder = new InvalidGroupViewHolder();
		groupViewHolder.title = (TextView) header.findViewById(R.id.title);
		groupViewHolder.reasonText = (TextView) header.findViewById(R.id.count);
		groupViewHolder.checkBox = (CheckBox) header.findViewById(R.id.check);
		groupViewHolder.promotionText = (TextView) header
				.findViewById(R.id.total_price);
		groupViewHolder.priceText = (TextView) header.findViewById(R.id.desc);
		groupViewHolder.quantityText = (TextView) header
				.findViewById(R.id.blank_view);
		groupViewHolder.divider = header;
		groupViewHolder.contentView = header.findViewById(R.id.check_part);

		// The header shows the group of the row at position: a goods row gives its owning group
		// and a group row gives itself. For any other row nothing is bound, but the header is
		// still made clickable.
		Object data = getItem(position);
		CartGroupObject group = null;

		if (data instanceof CartItemObject) {
			CartItemObject goodsData = (CartItemObject) data;
			group = goodsData.getGroup();
		} else if (data instanceof CartGroupObject) {
			group = (CartGroupObject) data;
		}

		if (group != null) {
			bindGroupView(groupViewHolder, group);
		}
		header.setClickable(true);
	}

	@Override
	public int getPinnedState(int position) {
		// For the rows [group A, item, item, group B], positions 0 and 1 return 1, position 2
		// returns 2 because group B follows, and position 3 returns 0 because no row follows it.
		// Negative positions also return 0.
		if (position < 0 || position + 1 >= getCount()) {
			return 0; // header gone
		}
		ItemDataObject itemData = (ItemDataObject) getItem(position + 1);

		// 2: pushed up by the next group, 1: visible at the top
		return mapData2Id(itemData) == R.layout.cart_list_group_item ? 2
				: 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a CartPinnedHeaderListRichView is updated, and only while this adapter is
		// registered as that list's scroll listener.
		if (view instanceof CartPinnedHeaderListRichView) {
			((CartPinnedHeaderListRichView) view)
					.updatePinnedHeader(firstVisibleItem);
		}
	}
}
