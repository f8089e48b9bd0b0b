/*
 * Opens an H5 page built from the adapter's sourceUrl. It fills a Bundle with an H5 type of 0 and
 * the URL returned by AitaoApi.getImageUrl under ActivityUtil's extra keys, then starts the screen
 * with the adapter's context.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.util.ActivityUtil;

class WebEntryClickListener implements OnClickListener {

	final ItemPicAdapter adapter;
	WebEntryClickListener(ItemPicAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
        bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", AitaoApi.getImageUrl(adapter.sourceUrl));
        ActivityUtil.startFromBundle(adapter.context, bundle);

	}

}
