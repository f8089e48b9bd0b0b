/*
 * Adds the activity's item to favorites on click by starting a FavoriteTask with the root view,
 * favorite wrapper, numeric item id and the "collect" action. Long.parseLong throws
 * NumberFormatException when itemId is not a decimal number.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.ui.favorite.FavoriteTask;

class FavoriteClickListener implements View.OnClickListener {
	final ItemDetailActivity activity;

	FavoriteClickListener(ItemDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TBS.a_2.a(CT.Button, "扫码收藏确认",
				"item_id=" + activity.itemId);
		FavoriteTask task = new FavoriteTask(activity.rootView,
				activity.favoriteWrap, Long.parseLong(activity.itemId),
				"collect"); // 添加收藏
		task.execute(new String[0]);
	}
}
