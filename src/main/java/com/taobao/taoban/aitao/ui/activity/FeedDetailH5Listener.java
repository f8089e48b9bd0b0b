/*
 * Opens a web page for the tapped view. The URL comes from the view's tag, which must be a String
 * or the cast throws. It is passed with H5 type 0 in a bundle to ActivityUtil.startFromBundle.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.taobao.taoban.util.ActivityUtil;

class FeedDetailH5Listener implements android.view.View.OnClickListener {

	final FeedDetailActivity activity;
	
	FeedDetailH5Listener(FeedDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
		bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", (String) v.getTag());
		ActivityUtil.startFromBundle(activity.getActivity(), bundle);	
	}
}
