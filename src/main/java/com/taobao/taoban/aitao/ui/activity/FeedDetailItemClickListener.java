/*
 * Handles taps on feed photos. Every tap is logged, but only views tagged with a
 * PhotoLinkAdapter.PhotoViewHolder do anything more. If the holder's link is an item, it opens
 * item detail by item id. Otherwise it opens the holder's picture URL as an H5 page, using the
 * same bundle keys as FeedDetailH5Listener.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.ui.adapter.PhotoLinkAdapter;
import com.taobao.taoban.aitao.ui.view.AdapterView;
import com.taobao.taoban.util.ActivityUtil;

class FeedDetailItemClickListener implements AdapterView.AdapterItemClickListener {

	final FeedDetailActivity activity;
	
	FeedDetailItemClickListener(FeedDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = view.getTag();
		TBS.d.a("图片点击");
		if (o instanceof PhotoLinkAdapter.PhotoViewHolder) {
			PhotoLinkAdapter.PhotoViewHolder holder = (PhotoLinkAdapter.PhotoViewHolder) o;
			if (holder.link.isItem()) {
				AitaoActivityUtil.startItemDetail(activity.getActivity(), String.valueOf(holder.link.getItemId()));
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
				bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", holder.picUrl);
				ActivityUtil.startFromBundle(activity.getActivity(), bundle);
			}
		}
	}

}
