/*
 * Share handler for a feed. It hides the soft keyboard, reads the FeedInfo from the view's tag,
 * and shares the publisher name, the content and a display URL built from the feed id.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.tao.share.i;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.model.FeedInfo;
import com.taobao.taoban.util.InputMethodHelper;

class FeedDetailShareListener implements android.view.View.OnClickListener {
	final FeedDetailActivity activity;
	
	FeedDetailShareListener(FeedDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a("分享");
		InputMethodHelper.hideSoftInput(v);
		FeedInfo feed = (FeedInfo) v.getTag();
		// The first picture's URL becomes the share image; a null or empty picture list gives an
		// empty string.
		String picUrl = feed.getPicList()!=null && feed.getPicList().size()>0?feed.getPicList().get(0).getPicUrl():"";
		i.a().a(activity.getActivity(), "【爱淘动态】" + feed.getPubUserName(), feed.getContent(), AitaoApi.getFeedDetailDisplayUrl(feed.getFeedId()), picUrl);
	}
}
