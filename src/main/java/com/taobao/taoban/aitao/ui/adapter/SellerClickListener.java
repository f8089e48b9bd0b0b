/*
 * Opens the shop detail for one seller when a similar-shop row is tapped, first passing CT.Button,
 * a label and the sellerId to TBS.a_2.a.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;

class SellerClickListener implements View.OnClickListener {
	final SimilarShopAdapter adapter;
	final long sellerId;

	SellerClickListener(SimilarShopAdapter adapter, long sellerId) {
		this.adapter = adapter;
		this.sellerId = sellerId;
	}

	@Override
	public void onClick(View view) {
        TBS.a_2.a(CT.Button, "相似店铺", "sellerId=" + sellerId);
		AitaoActivityUtil.startShopDetailByType(adapter.activity, sellerId);
	}
}
