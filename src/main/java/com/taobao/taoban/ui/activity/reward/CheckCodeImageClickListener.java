/*
 * Tapping the check-code image submits the trimmed text typed so far as a new gold request. The
 * server's answer then decides whether the image reloads.
 */
package com.taobao.taoban.ui.activity.reward;

import android.view.View;

class CheckCodeImageClickListener implements View.OnClickListener {
	final GoldReceiveActivity activity;
	
	CheckCodeImageClickListener(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.new CheckCodeTask().execute(activity.checkCodeText.getText().toString().trim());
	}
}
