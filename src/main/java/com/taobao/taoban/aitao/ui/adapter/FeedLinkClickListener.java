/*
 * Opens an H5 page for the link string stored in the clicked view's tag by FeedAdapter's banner
 * binding, then records a button-click statistics event.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class FeedLinkClickListener implements OnClickListener {

	final FeedAdapter adapter;
	FeedLinkClickListener(FeedAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		String link = (String)v.getTag();
		AitaoActivityUtil.startH5Page(adapter.context, link);
        TBS.d.a(CT.Button, "外链");
	}
}
