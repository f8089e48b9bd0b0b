/*
 * Opens OrderListActivity for orders awaiting payment when that entry is tapped; the list type
 * travels to it as an Intent extra.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.order.activity.OrderListActivity;

class WaitPayClickListener implements View.OnClickListener {
	final MyTaoBaoActivity activity;

	WaitPayClickListener(MyTaoBaoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 待付款点击事件
	 */
	@Override
	public void onClick(View v) {
		TBS.d.a("待付款");
		Intent intent = new Intent(activity, OrderListActivity.class);
		// The "OrderListType" key is shared by every order listener here; only the enum value,
		// WAIT_TO_PAY in this case, differs.
		intent.putExtra("OrderListType",
				OrderListActivity.OrderListType.WAIT_TO_PAY);
		activity.startActivity(intent);
	}
}
