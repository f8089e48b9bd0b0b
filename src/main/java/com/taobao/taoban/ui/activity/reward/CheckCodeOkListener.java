/*
 * Confirms the check-code popup. Empty input, after trimming, shows a toast and leaves the popup
 * open. Otherwise the popup closes, the click is logged and the activity requests gold with that
 * code.
 */
package com.taobao.taoban.ui.activity.reward;

import android.text.TextUtils;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.util.ViewUtil;

class CheckCodeOkListener implements View.OnClickListener {
	final GoldReceiveActivity activity;
	
	CheckCodeOkListener(GoldReceiveActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String code = activity.checkCodeText.getText().toString().trim();

		if (TextUtils.isEmpty(code)) {
			ViewUtil.showToast(activity, R.string.rc_check_code_null);
			return;
		}

		activity.popup.dismiss();
		TBS.d.a(CT.Button, "领金币");
		activity.requestGold(code);
	}
}
