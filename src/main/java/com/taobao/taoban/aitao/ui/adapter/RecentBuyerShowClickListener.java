/*
 * Handles taps on buyer-show rows of NewProductAdapter. It reads the PortalStreetShopInfoBuyershow
 * stored on the holder's publishType view, starts BuyerShowActivity with that model's list as an
 * extra, and then hands a label to TBS.d.a.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.model.PortalStreetShopInfoBuyershow;
import com.taobao.taoban.ui.activity.BuyerShowActivity;

/**
 * One instance can serve many rows, because each click reads its model from the clicked view
 * rather than from a field.
 */
class RecentBuyerShowClickListener implements OnClickListener {

	final NewProductAdapter owner;

	RecentBuyerShowClickListener(NewProductAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Precondition: the clicked view's tag is a NewProductViewHolder and its publishType tag
		// is a buyer-show model. Neither value is null-checked before use.
		NewProductAdapter.NewProductViewHolder holder = (NewProductAdapter.NewProductViewHolder) v.getTag();
		PortalStreetShopInfoBuyershow info = (PortalStreetShopInfoBuyershow) holder.publishType
				.getTag();
		Intent newIntent = new Intent();
		newIntent.setClass(owner.context, BuyerShowActivity.class);
		newIntent.putExtra("com.taobao.taoban.ui.activity.EXTRA_LIST", info.getList());
		owner.context.startActivity(newIntent);

		TBS.d.a(CT.Button, "进入买家秀");
	}

}
