/*
 * Retry handler for shop detail: it shows the progress dialog first and then calls loadTab(true).
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

class AitaoShopDetailRetryListener implements android.view.View.OnClickListener {
	final AitaoShopDetailActivity activity;
	
	AitaoShopDetailRetryListener(AitaoShopDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgressDialog();
		activity.loadTab(true);
	}
}
