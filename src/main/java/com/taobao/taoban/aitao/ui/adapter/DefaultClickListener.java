package com.taobao.taoban.aitao.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.NewPromShopInfo;

/**
 * Opens the shop detail on its default tab for a row that is neither "new" nor "promotion". Like
 * RecentShopClickListener it reads the NewPromShopInfo from the holder's publishType tag.
 */
class DefaultClickListener implements OnClickListener {

	final NewProductAdapter host;

	DefaultClickListener(NewProductAdapter host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		v.findViewById(R.id.ivUnRead).setVisibility(View.GONE);
		NewProductAdapter.NewProductViewHolder holder = (NewProductAdapter.NewProductViewHolder) v.getTag();
		NewPromShopInfo info = (NewPromShopInfo) holder.publishType.getTag();

		info.setUnReadCount(0);
		AitaoActivityUtil.startShopDetailWithTab(host.context,
				info.getSellerId(), info.getName(), info.getIcon(), 0);
		TBS.d.a(CT.Button, "进入店铺详情");
	}

}
