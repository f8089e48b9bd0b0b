/*
 * Opens the lottery page by handing ActivityUtil.startFromBundle a bundle that holds a type value,
 * the page URL and a fixed title.
 */
package com.taobao.taoban.mytao.activity;

import android.os.Bundle;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.util.ActivityUtil;

class LotteryClickListener implements View.OnClickListener {
	final MyTaoBaoActivity activity;
	
	LotteryClickListener(MyTaoBaoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE",0);
		// lotteryUrl is read at click time. It reflects any lotteryH5PageUrl that TaobanInfoTask
		// stored, and before that it is the built-in default.
		bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", activity.lotteryUrl);
		bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_TITLE", "淘宝彩票");
		ActivityUtil.startFromBundle(activity, bundle);
		
        TBS.d.a(CT.Button, "淘宝彩票");

	}

}
