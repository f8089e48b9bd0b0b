/*
 * Back handler that finishes the rate activity.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class RateBackListener implements android.view.View.OnClickListener {
	final RateActivity activity;
	
	RateBackListener(RateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
