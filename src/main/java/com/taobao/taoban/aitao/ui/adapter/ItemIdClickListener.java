/*
 * Opens the item detail screen for one item id from the recommend list, calling TBS.a_2.a with a
 * label and the id first.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class ItemIdClickListener implements View.OnClickListener{
	final RecommendAdapter adapter;
	final Long itemId;
	
	ItemIdClickListener(RecommendAdapter adapter, Long itemId){
		this.adapter = adapter;
		this.itemId = itemId;
	}
	
	@Override
	public void onClick(View v) {
		TBS.a_2.a(CT.Button, "猜你喜欢-宝贝图片", "itemId=" + itemId);
		// The activity is read from the adapter at click time, not at construction.
		AitaoActivityUtil.startItemDetailFromShop(adapter.activity, String.valueOf(itemId));
	}
}
