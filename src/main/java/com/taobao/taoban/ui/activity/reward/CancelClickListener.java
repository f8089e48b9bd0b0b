/*
 * Closes the check-code popup without submitting anything. The activity's popup field must already
 * be set.
 */
package com.taobao.taoban.ui.activity.reward;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final GoldReceiveActivity activity;
	
	CancelClickListener(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.popup.dismiss();
	}
}
