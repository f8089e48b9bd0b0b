/*
 * Handles taps on "promotion"-type shop rows of ShopFeedAdapter. It follows the same steps as
 * NewArrivalClickListener but opens shop detail on tab 2, which matches the tab type toPhotoLinks
 * gives to items that are not "new".
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.model.PortalStreetShopInfo;

class PromotionClickListener implements OnClickListener {

	final ShopFeedAdapter owner ;
	
	PromotionClickListener( ShopFeedAdapter owner  ) {
		this.owner = owner ;
	}

	@Override
	public void onClick(View v) {
		v.findViewById( R.id.ivUnRead ).setVisibility( View.GONE );
		ShopFeedAdapter.ViewHolder2 holder = (ShopFeedAdapter.ViewHolder2) v.getTag() ;
		PortalStreetShopInfo item = (PortalStreetShopInfo) holder.typeView.getTag() ;
		// If the model or the context is null, navigation and the count reset are both skipped,
		// but the marker above has already been hidden.
		if( item != null && owner.context != null ) {
			// With the count at zero, bindShop shows no marker when the row is bound again.
			item.setUnReadCount( 0 );
			AitaoActivityUtil.startShopDetailWithTab(
					owner.context,
					item.getSellerId(),
					item.getName(),
					item.getIcon(),
					2 );

			TBS.d.a(CT.Button, "我的街_点击进入店铺详情");
		}
	}
}
