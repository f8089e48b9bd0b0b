/*
 * Opens the followed-shops list: each click starts MySubscribeListActivity from MyTaoBaoActivity,
 * with no extras and no result expected.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.activity.MySubscribeListActivity;

class FollowShopClickListener implements View.OnClickListener {
	final MyTaoBaoActivity activity;

	FollowShopClickListener(MyTaoBaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 进入我关注的店铺
		Intent localIntent = new Intent(activity.getActivity(),
				MySubscribeListActivity.class);
		activity.startActivity(localIntent);
		
        TBS.d.a(CT.Button, "我关注的店铺");
	}
}
