/*
 * Handles taps on buyer-show rows of ShopFeedAdapter. It reads the row's
 * PortalStreetShopInfoBuyershow, starts BuyerShowActivity with that model's list as an extra, and
 * then hands a fixed label to TBS.d.a.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.model.PortalStreetShopInfoBuyershow;
import com.taobao.taoban.ui.activity.BuyerShowActivity;

class BuyerShowClickListener implements OnClickListener{

	final ShopFeedAdapter owner;
	
	BuyerShowClickListener( ShopFeedAdapter owner ) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// ShopFeedAdapter.getView tags each row view with its ViewHolder2 and sets the holder's
		// typeView tag to the model. It attaches this listener only to buyer-show rows, so both
		// casts match the row's types.
		ShopFeedAdapter.ViewHolder2 holder = (ShopFeedAdapter.ViewHolder2) v.getTag() ;
		PortalStreetShopInfoBuyershow info = (PortalStreetShopInfoBuyershow) holder.typeView.getTag();
		Intent newIntent = new Intent();
		newIntent.setClass(owner.context, BuyerShowActivity.class);
		newIntent.putExtra("com.taobao.taoban.ui.activity.EXTRA_LIST", info.getList());
		owner.context.startActivity(newIntent);
		
		TBS.d.a(CT.Button, "我的街_点击进入买家秀模块");
	}

}
