/*
 * Reload button: it empties the plugin container before starting a fresh LoadPluginsTask, so old
 * plugin views are not kept next to the reloaded ones.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener{
    final SubscribeCenterActivity activity;

    RefreshClickListener(SubscribeCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pluginContainer.removeAllViews();
        activity.new LoadPluginsTask().execute();
    }
}
