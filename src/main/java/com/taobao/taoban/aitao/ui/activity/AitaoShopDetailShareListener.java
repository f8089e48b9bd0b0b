/*
 * Share handler for a shop. It builds a title from the shop title, or uses a default title when
 * that is blank, picks a logo image, and passes the title, logo and a share URL for the shop id
 * and current tab to the share component.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.tao.share.i;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.util.StringUtil;

class AitaoShopDetailShareListener implements android.view.View.OnClickListener {
	final AitaoShopDetailActivity activity;
	
	AitaoShopDetailShareListener(AitaoShopDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		TBS.d.a("分享");
		String title = "【店铺】店铺详情";
		if (StringUtil.isNotBlank(activity.shopTitle)) {
			title = "【店铺】" + activity.shopTitle;
		}
		String logo = "";
		if (StringUtil.isNotBlank(activity.shopPicUrl)) {
			logo = activity.shopPicUrl;
		}
		// logoUrl overrides shopPicUrl when both are non-blank; when neither is set, logo stays an
		// empty string.
		if (StringUtil.isNotBlank(activity.logoUrl)) {
			logo = activity.logoUrl;
		}
		i.a().a(activity.getActivity(), title, title, AitaoApi.getShopShareUrl(activity.shopId, activity.currentTab), logo);
	}
}
