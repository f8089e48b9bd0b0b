/*
 * Starts GoldReceiveActivity with no extras when the gold entry is clicked. The gold text shown
 * beside that entry comes from MyTaoBaoActivity's TaobanInfoTask.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.activity.reward.GoldReceiveActivity;

class GoldClickListener implements View.OnClickListener {
	final MyTaoBaoActivity activity;

	GoldClickListener(MyTaoBaoActivity myTaoBaoActivity) {
		activity = myTaoBaoActivity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a("领金币");
		Intent localIntent = new Intent(activity, GoldReceiveActivity.class);
		activity.startActivity(localIntent);
	}
}
