/*
 * Click handler that finishes the given ItemDetailActivity through
 * ActivityUtil.finishWithTransition, passing transition argument 1.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.util.ActivityUtil;

class BackClickListener implements View.OnClickListener {

	final ItemDetailActivity activity;

	BackClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a("返回");
		ActivityUtil.finishWithTransition(activity, 1);
	}

}
