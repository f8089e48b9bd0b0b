/*
 * Opens the web page of one activity banner: on click it puts H5 type 7 and the URL given at
 * construction into a Bundle, passes that Bundle to ActivityUtil.startFromBundle with the
 * adapter's context, then hands a fixed label to TBS.d.a.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.util.ActivityUtil;

class ActivityClickListener implements OnClickListener {
	
	final ShopFeedAdapter owner;
	final String url;
	
	ActivityClickListener(ShopFeedAdapter owner , String url) {
		this.owner = owner;
		this.url = url ;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle= new Bundle();
		bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 7);
		bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", url);
		ActivityUtil.startFromBundle(owner.context, bundle);
		TBS.d.a(CT.Button, "进入淘伴活动页");
	}
}
