/*
 * Opens GoodsActivity when the favorites entry on MyTaoBaoActivity is tapped, after passing the
 * entry's label to TBS.d.a.
 */
package com.taobao.taoban.mytao.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.mytao.favorite.GoodsActivity;

class FavoriteClickListener implements View.OnClickListener {
	/**
	 * Used both as the Intent context and as the activity that starts GoodsActivity.
	 */
	final MyTaoBaoActivity activity;

	FavoriteClickListener(MyTaoBaoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 宝贝收藏
	 */
	@Override
	public void onClick(View v) {
		TBS.d.a("宝贝收藏");
		Intent intent = new Intent(activity, GoodsActivity.class);
		activity.startActivity(intent);
	}
}
