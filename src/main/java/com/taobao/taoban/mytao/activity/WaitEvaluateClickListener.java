/*
 * Opens OrderListActivity for orders awaiting evaluation when that entry is tapped; the list type
 * travels to it as an Intent extra.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.order.activity.OrderListActivity;

class WaitEvaluateClickListener implements View.OnClickListener {
	final MyTaoBaoActivity activity;

	WaitEvaluateClickListener(MyTaoBaoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 待评价点击事件
	 */
	@Override
	public void onClick(View v) {
		TBS.d.a("待评价");
		Intent intent = new Intent(activity, OrderListActivity.class);
		// The "OrderListType" key is shared by every order listener here; only the enum value,
		// WAIT_TO_EVALUATE in this case, differs.
		intent.putExtra("OrderListType",
				OrderListActivity.OrderListType.WAIT_TO_EVALUATE);
		activity.startActivity(intent);
	}
}
