/*
 * Opens the item's picture-and-text page for the activity's current itemId on click, using the
 * activity's getActivity() result as the starting context.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class DetailPicsClickListener implements View.OnClickListener {

	final ItemDetailActivity activity;

	DetailPicsClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.d.a("图文详情");
		AitaoActivityUtil.startItemPicsActivity(activity.getActivity(),
				activity.itemId);
	}

}
