/*
 * Handles taps on "new"-type shop rows of ShopFeedAdapter. It hides the row's unread marker,
 * zeroes the model's unread count and opens shop detail on tab 1, which is the tab type
 * toPhotoLinks gives "new" items, then hands a label to TBS.d.a.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.model.PortalStreetShopInfo;

class NewArrivalClickListener implements OnClickListener {
	final ShopFeedAdapter owner ;
	NewArrivalClickListener( ShopFeedAdapter owner ) {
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
					1 );

			TBS.d.a(CT.Button, "我的街_点击进入店铺详情");
		}
	}

}
