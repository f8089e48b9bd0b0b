/*
 * Opens the feed detail screen for the FeedInfo stored in the clicked view's tag, using the owning
 * adapter's context, and then records a button-click statistics event.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.FeedInfo;

class FeedDetailClickListener implements OnClickListener {

	final FeedAdapter adapter;
	FeedDetailClickListener(FeedAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		FeedInfo info = (FeedInfo)v.getTag();
        AitaoActivityUtil.startFeedDetail(adapter.context, info);
        TBS.d.a(CT.Button, "进入动态详情");
	}
}
