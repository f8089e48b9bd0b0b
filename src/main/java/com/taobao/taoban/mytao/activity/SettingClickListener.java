/*
 * Opens SettingActivity when the settings entry on MyTaoBaoActivity is tapped, after passing the
 * entry's label to TBS.d.a.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.activity.SettingActivity;

class SettingClickListener implements View.OnClickListener {
	/**
	 * Used both as the Intent context and as the activity that starts SettingActivity.
	 */
	final MyTaoBaoActivity activity;

	SettingClickListener(MyTaoBaoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 设置点击事件
	 */
	@Override
	public void onClick(View v) {
		TBS.d.a("设置");
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}
}
