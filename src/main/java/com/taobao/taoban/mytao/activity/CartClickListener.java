/*
 * Opens CartActivity when the cart entry on MyTaoBaoActivity is tapped, after passing the entry's
 * label to TBS.d.a.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.cart.CartActivity;

class CartClickListener implements View.OnClickListener {
	/**
	 * Used both as the Intent context and as the activity that starts the cart.
	 */
	final MyTaoBaoActivity activity;

	CartClickListener(MyTaoBaoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 我的淘宝按钮 查看购物车
	 */
	@Override
	public void onClick(View v) {
		TBS.d.a("购物车");
		Intent intent = new Intent(activity, CartActivity.class);
		activity.startActivity(intent);

	}
}
