/*
 * Closes the activity that hosts an image pager when the close control is tapped.
 */
package com.taobao.taoban.ui.activity;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {

    /**
     * The adapter's context must be an Activity, because onClick casts it to one.
     */
    final ImageBrowserActivity.ImagePagerAdapter owner;

    CloseClickListener(ImageBrowserActivity.ImagePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        ((Activity) owner.context).finish();
    }
}
