/*
 * Opens the item detail page for one auction when its cell in SimilarShopAdapter is tapped, after
 * passing a label to TBS.d.a.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;

import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class AuctionClickListener implements View.OnClickListener {
	final SimilarShopAdapter adapter;
	final Long auctionId;

	AuctionClickListener(SimilarShopAdapter adapter, Long auctionId) {
		this.adapter = adapter;
		this.auctionId = auctionId;
	}

	@Override
	public void onClick(View view) {
		TBS.d.a("宝贝图片");
		// A null auctionId becomes the string "null" through String.valueOf rather than throwing.
		AitaoActivityUtil.startItemDetail(adapter.activity, String.valueOf(auctionId));
	}
}
