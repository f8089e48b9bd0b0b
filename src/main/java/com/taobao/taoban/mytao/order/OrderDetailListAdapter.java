/*
 * Adapter that fills one list row per order cell. view2Holder looks up the row's image and text
 * views once into a GoodsViewHolder. bindView writes an OrderCellObject's picture, title,
 * quantity, price and property text into them. Images are loaded through an ImageManager instance
 * obtained with the context's string form.
 */
package com.taobao.taoban.mytao.order;

import android.content.Context;
import android.taobao.common.TaoToolBox;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.ListBaseAdapter;
import android.taobao.datalogic.ViewHolder;
import android.taobao.util.StringEscapeUtil;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;
import com.taobao.taoban.util.ImageSizeUtil;

import java.util.List;

import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderCellObject;

public class OrderDetailListAdapter extends ListBaseAdapter {
	private ImageManager mImageManager;
	private Context mContext;
	public OrderDetailListAdapter(Context context, int resource,List<?> objects) {
		super(context, resource,objects);
		mImageManager = ImageManager.getInstance(context.toString());
		mContext = context;
	}
	@Override
	public void setDataList(List<?> arg0) {
		super.setDataList(arg0);
	}
	@Override
	protected ViewHolder view2Holder(View v) {
		// Returns null for a null view, so no holder is made.
		OrderListViewHolders.GoodsViewHolder holder = null;
		if (v != null) {
			holder = new OrderListViewHolders.GoodsViewHolder();
			holder.mGoodImage = (ImageView) v.findViewById(R.id.imageview_goodimage);
			holder.mTitle = (TextView) v.findViewById(R.id.textview_title);
			holder.mSkuDesc = (TextView)v.findViewById(R.id.textview_skudesc);
			holder.mCount = (TextView)v.findViewById(R.id.textview_count);
			holder.mPrice = (TextView)v.findViewById(R.id.textview_price);
			holder.mView = v;
		}
		return holder;
	}
	
	@Override
	protected void bindView(ViewHolder holder, ItemDataObject data) {
		Object obj = data.getData();
		// Items with no data are left showing whatever the row showed before.
		if (obj == null) {
			return;
		}
		OrderCellObject orderCellObject = (OrderCellObject) obj;
		OrderListViewHolders.GoodsViewHolder viewHolder = (OrderListViewHolders.GoodsViewHolder) holder;
		String suffix = ImageSizeUtil.getSmallSuffix();
		// The size is read from the small-image suffix, between its second character and the first
		// "x". For "_80x80.jpg" that is substring(1, 3), which gives 80. A suffix without digits
		// there makes parseInt throw.
		int size = Integer.parseInt(suffix.substring(1, suffix.indexOf("x")));
		String iconUrl = TaoToolBox.picUrlProcess(orderCellObject.getPic(), size);
		mImageManager.loadImageWithResource(iconUrl, viewHolder.mGoodImage, -1, null);
		
		String title = orderCellObject.getTitle();
			 // HTML entities in the title are decoded before display, e.g. "&amp;" shows as "&".
			 title = StringEscapeUtil.unescapeHtml(title);
		viewHolder.mTitle.setText(title);
		// A quantity of 3 shows as "x3".
		viewHolder.mCount.setText("x" + orderCellObject.getQuantity());
		// The price text is the mytao_rmb string followed directly by getSPrice, with nothing in
		// between.
		String price = mContext.getResources().getString(R.string.mytao_rmb) + orderCellObject.getSPrice();
		viewHolder.mPrice.setText(price);
		viewHolder.mSkuDesc.setText(orderCellObject.getItemProperty());
	}
	
}
