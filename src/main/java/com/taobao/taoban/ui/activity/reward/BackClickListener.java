/*
 * Handles the gold screen's back button. It records a button event with the statistics library,
 * then closes the activity through its finish override.
 */
package com.taobao.taoban.ui.activity.reward;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class BackClickListener implements View.OnClickListener {
	final GoldReceiveActivity activity;
	
	BackClickListener(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		//统计返回按钮
		TBS.d.a(CT.Button, "返回");
		activity.finish();
	}

}
