/*
 * Tapping the glowing circle requests the daily gold without a check code. It also marks a lottery
 * offer as pending, which the next coin-info load reads.
 */
package com.taobao.taoban.ui.activity.reward;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class CircleClickListener implements View.OnClickListener {
	final GoldReceiveActivity activity;
	
	CircleClickListener(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.requestGold(null);
		TBS.d.a(CT.Button, "领金币");
		activity.lotteryPending = true;
	}
}
