/*
 * Shows review entries in a list, with one inflated row per entry reused through a view holder
 * kept in the row's tag. Each row shows the text, date and nick, hides its top divider on the
 * first row, and shows a picture gallery only when the entry has pictures. Clicks on gallery
 * pictures go through PicClickListener, which reads this adapter's context. addContents appends
 * more entries and refreshes the list.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.model.RateContent;
import com.taobao.taoban.aitao.ui.view.Gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表适配器类
 */
public class RateListAdapter extends BaseAdapter {

	public int pageIndex;
	private LayoutInflater inflater;
	private List<RateContent> contents;
	Context context;

	/**
	 * 评价模式，为 2 时显示追加评价
	 */
	private int feedbackMode;

	public RateListAdapter(Context context, List<RateContent> contents,
			int feedbackMode) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0; a non-null list is kept by
		// reference, and addContents appends into it.
		this.contents = (contents == null) ? (new ArrayList<RateContent>())
				: contents;
		inflater = LayoutInflater.from(this.context);
		this.feedbackMode = feedbackMode;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	public RateContent getContent(int position) {
		return contents.get(position);
	}

	public void addContents(List<RateContent> rateContents) {
		if (rateContents != null) {
			contents.addAll(rateContents);
		}
		// Refreshes even when the given list is null.
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return getContent(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RateViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.aitao_rate_content_element, null);
			holder = new RateViewHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.nickView = (TextView) convertView
					.findViewById(R.id.user_nick);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.rate_date);
			holder.dividerView = convertView.findViewById(R.id.top_divider);
			holder.picGallery = (Gallery) convertView.findViewById(R.id.pics);
			convertView.setTag(holder);
		}
		holder = (RateViewHolder) convertView.getTag();

		RateContent item = getContent(position);
		// Mode 2 shows the appended review text instead of the original.
		if (feedbackMode == 2) {
			holder.contentView.setText(item.appendedFeedback);
		} else {
			holder.contentView.setText(item.feedback);
		}
		holder.dateView.setText(item.feedbackDate);
		holder.nickView.setText(item.userNick);

		// Both branches set visibility because rows are recycled; INVISIBLE keeps the divider's
		// space on the first row.
		if (position == 0) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		}else{
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		if(item.feedPicPathList != null && item.feedPicPathList.size() > 0){
			holder.picGallery.setVisibility(View.VISIBLE);

			// A new picture adapter and click listener are made on each bind, so a recycled row
			// never keeps the previous entry's pictures.
			DetailPicAdapter adapter = new DetailPicAdapter(context, item.feedPicPathList);
			holder.picGallery.setAdapter(adapter);
			holder.picGallery.setOnItemClickListener(new PicClickListener(this, adapter));
		}else{
			holder.picGallery.setVisibility(View.GONE);
		}
		return convertView;
	}

	class RateViewHolder {
		TextView contentView;
		TextView dateView;
		TextView nickView;
		View dividerView;
		Gallery picGallery;
	}
}
