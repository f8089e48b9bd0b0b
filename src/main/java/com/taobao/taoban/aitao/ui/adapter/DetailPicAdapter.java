/*
 * Shows one picture per row from a list of URL strings. The constructor picks an image size suffix
 * once from the screen's scaled density. getView then passes each URL and that suffix to the
 * shared image loader, reusing recycled rows through a holder kept in the view tag.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taobao.taoban.R;
import com.taobao.taoban.manager.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class DetailPicAdapter extends BaseAdapter {
	private Context context;
	private List<String> picUrls;
	private LayoutInflater inflater;
	private ImageManager imageLoader;
	private float density;
	private String sizeSuffix;

	public DetailPicAdapter(Context context, List<String> picUrls) {
		this.context = context;
		// A null list becomes an empty list, so getCount returns 0 instead of throwing.
		this.picUrls = null == picUrls ? new ArrayList<String>() : picUrls;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = ImageManager.getInstance(this.context.toString());
		this.density = this.context.getResources().getDisplayMetrics().scaledDensity;
		// Density thresholds: 1.0 or less gives the 240 suffix, above 1.0 up to 1.5 gives 320, and
		// anything higher, for example 2.0, gives 480.
		if (density <= 1) {
			this.sizeSuffix = "_240x240.jpg";
		} else if (density > 1 && density <= 1.5) {
			this.sizeSuffix = "_320x320.jpg";
		} else {
			this.sizeSuffix = "_480x480.jpg";
		}
	}

	@Override
	public int getCount() {
		return picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return getPicUrl(position);
	}

	public String getPicUrl(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<String> getPicUrls() {
		return picUrls;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		PicViewHolder picViewHolder;
		String url = getPicUrl(i);
		// Only freshly inflated rows hide the price and tag views; a recycled row already had them
		// hidden when it was first inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.aitao_item_detail_pic, null);
			picViewHolder = new PicViewHolder();
			picViewHolder.pic = (ImageView) view.findViewById(R.id.pic);
			view.findViewById(R.id.price).setVisibility(View.GONE);
			view.findViewById(R.id.pic_tag).setVisibility(View.GONE);
			view.setTag(picViewHolder);
		}
		picViewHolder = (PicViewHolder) view.getTag();
		imageLoader.loadImage(url, picViewHolder.pic, sizeSuffix);
		return view;
	}

	public class PicViewHolder {
		public ImageView pic;
	}
}
