/*
 * Opens the publisher's shop detail screen for the FeedInfo in the clicked view's tag. It passes
 * the publisher's id, name, icon URL and role type together with the adapter's fromType, then
 * records a button-click statistics event.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.FeedInfo;

class FeedShopClickListener implements OnClickListener {

	final FeedAdapter adapter;
	FeedShopClickListener(FeedAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		FeedInfo info = (FeedInfo)v.getTag();
        AitaoActivityUtil.startShopDetailWithAitaoType(adapter.context, info.getPubUserId(),
                info.getPubUserName(), info.getPubUserIconUrl(),adapter.fromType, info.getPubUserRoleType());
        TBS.d.a(CT.Button, "进入店铺详情");
	}
}
