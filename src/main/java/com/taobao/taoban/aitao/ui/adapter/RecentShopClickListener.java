/*
 * Handles taps on shop rows of NewProductAdapter. It hides the row's unread marker, zeroes the
 * NewPromShopInfo's unread count and opens shop detail on the tab fixed at construction, then
 * hands a label to TBS.d.a.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.NewPromShopInfo;

class RecentShopClickListener implements OnClickListener {

	final NewProductAdapter host;
	/**
	 * Forwarded unchanged to startShopDetailWithTab on every click; it cannot change after
	 * construction.
	 */
	private final int tab;

	RecentShopClickListener(NewProductAdapter host) {
		this(host, 2);
	}

	RecentShopClickListener(NewProductAdapter host, int tab) {
		this.host = host;
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		v.findViewById(R.id.ivUnRead).setVisibility(View.GONE);
		// Unlike the ShopFeedAdapter listeners, nothing here is null-checked: the row must carry a
		// NewProductViewHolder whose publishType tag is a NewPromShopInfo.
		NewProductAdapter.NewProductViewHolder holder = (NewProductAdapter.NewProductViewHolder) v.getTag();
		NewPromShopInfo info = (NewPromShopInfo) holder.publishType.getTag();

		// With the count at zero, the row has no unread count left when it is bound again.
		info.setUnReadCount(0);
		// Tab 2 (the default) opens the shop detail on the same tab that PromotionClickListener uses.
		AitaoActivityUtil.startShopDetailWithTab(host.context,
				info.getSellerId(), info.getName(), info.getIcon(), tab);
		TBS.d.a(CT.Button, "进入店铺详情");
	}

}
