/*
 * Opens OrderListActivity for all bought items when that entry is tapped; the list type travels to
 * it as an Intent extra.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.order.activity.OrderListActivity;

class TotalOrdersClickListener implements View.OnClickListener {
	final MyTaoBaoActivity activity;

	TotalOrdersClickListener(MyTaoBaoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 已买到的宝贝点击事件
	 */
	@Override
	public void onClick(View v) {
		TBS.d.a("已买到的宝贝");
		Intent intent = new Intent(activity, OrderListActivity.class);
		// The "OrderListType" key is shared by every order listener here; only the enum value,
		// TOTAL_ORDERS in this case, differs.
		intent.putExtra("OrderListType",
				OrderListActivity.OrderListType.TOTAL_ORDERS);
		activity.startActivity(intent);
	}
}
