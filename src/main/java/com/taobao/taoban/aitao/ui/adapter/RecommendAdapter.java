/*
 * Lays out recommended items two per row: each list row holds two cells, and row n binds items 2n
 * and 2n+1. Rows are inflated once and reused through a holder stored in the tag. Binding loads
 * the picture, formats the prices and attaches an ItemIdClickListener that opens the item.
 * addItems appends and refreshes, and getItem always returns null, so callers reach items only
 * through the cell listeners.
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
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.model.RecommendItem;
import com.taobao.taoban.util.ImageSizeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 「猜你喜欢」相关商品列表的适配器
 */
public class RecommendAdapter extends BaseAdapter {

	protected Activity activity;
	protected List<RecommendItem> items = new ArrayList<RecommendItem>();

	public RecommendAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return getRowCount();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag is treated as absent, and a fresh row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getRowView(position, null, parent);
		} else {
			convertView = getRowView(position, convertView, parent);
		}
		return convertView;
	}

	private View getRowView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_cell, null);
			RecommendRowHolder rowHolder = createRowHolder(convertView);
			convertView.setTag(rowHolder);
		}

		RecommendRowHolder holder = (RecommendRowHolder) convertView.getTag();
		bindRow(holder, position);
		return convertView;
	}

	private RecommendRowHolder createRowHolder(View itemView) {
		RecommendRowHolder rowHolder = new RecommendRowHolder();
		rowHolder.rootView = itemView.findViewById(R.id.item_cell);
		rowHolder.cell1 = createCellHolder(R.id.cell1, itemView);
		rowHolder.cell2 = createCellHolder(R.id.cell2, itemView);

		return rowHolder;
	}

	private RecommendCellHolder createCellHolder(int viewId, View itemView) {
		RecommendCellHolder cellHolder = new RecommendCellHolder();
		cellHolder.cellRoot = itemView.findViewById(viewId);
		cellHolder.picView = (ImageView) cellHolder.cellRoot
				.findViewById(R.id.picImageView);
		cellHolder.promPriceView = (TextView) cellHolder.cellRoot
				.findViewById(R.id.prom_price_textview);
		cellHolder.newCuView = (TextView) cellHolder.cellRoot
				.findViewById(R.id.new_cu_text);
		cellHolder.topLabelView = cellHolder.cellRoot
				.findViewById(R.id.top_label_view);
		cellHolder.priceView = (TextView) cellHolder.cellRoot
				.findViewById(R.id.price_textview);
		// The strike-through flag is set once when the holder is made, so every rebind of
		// priceView keeps it.
		cellHolder.priceView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		cellHolder.lineTopView = cellHolder.cellRoot
				.findViewById(R.id.line_top);

		return cellHolder;
	}

	private void bindCell(RecommendCellHolder cellHolder, int pos) {
		// Positions past the end hide the cell with INVISIBLE, so the row keeps its two-column
		// width. The VISIBLE branch restores cells on recycled rows.
		if (pos >= items.size()) {
			cellHolder.cellRoot.setVisibility(View.INVISIBLE);
			return;
		} else {
			cellHolder.cellRoot.setVisibility(View.VISIBLE);
		}
		RecommendItem item = items.get(pos);
		ImageManager.getInstance(activity.toString()).loadImageWithOptions(
				item.pic, cellHolder.picView, -1, -1,
				ImageSizeUtil.getDetailSuffix(), false, true, -1);
		// Prices print with two decimals and at least one integer digit, e.g. 5 gives 5.00 and 0.5
		// gives 0.50.
		DecimalFormat df = new DecimalFormat("#0.00");
		// A zero promotion price, or one equal to the price, counts as no promotion.
		if (item.promotionPrice == 0
				|| item.promotionPrice == item.price) {
			// 没有促销时隐藏原价，只显示价格
			cellHolder.priceView.setVisibility(View.INVISIBLE);
			cellHolder.promPriceView.setText("￥" + df.format(item.price));
		} else {
			// 有促销时显示划线原价和促销价格
			cellHolder.priceView.setVisibility(View.VISIBLE);
			// The spaces around the text extend the strike-through line past the digits.
			cellHolder.priceView.setText(" ￥" + df.format(item.price)
					+ " ");
			cellHolder.promPriceView.setText("￥"
					+ df.format(item.promotionPrice));
		}

		// The top label is hidden on every bind.
		cellHolder.topLabelView.setVisibility(View.GONE);

		Long itemId = item.itemId;
		cellHolder.cellRoot.setOnClickListener(new ItemIdClickListener(this, itemId));
	}

	private void bindRow(RecommendRowHolder rowHolder, int pos) {
		bindCell(rowHolder.cell1, pos * 2);
		bindCell(rowHolder.cell2, pos * 2 + 1);
	}

	private int getRowCount() {
		// Rounds up so an odd item count still gets a last row. For example, 5 items divided by
		// 2.0 give 2.5, so 3 rows, and the last row's second cell, position 5, is hidden.
		return (int) Math.ceil(items.size() / 2.0);
	}

	public void addItems(List<RecommendItem> itemList) {
		// itemList must not be null, since addAll throws NullPointerException on null.
		items.addAll(itemList);
		notifyDataSetChanged();
	}

	class RecommendRowHolder {
		View rootView;
		RecommendCellHolder cell1;
		RecommendCellHolder cell2;
	}

	class RecommendCellHolder {
		public View cellRoot;
		public ImageView picView;
		public TextView priceView;
		public TextView promPriceView;
		public TextView newCuView;
		public View topLabelView;
		public View lineTopView;
	}
}
