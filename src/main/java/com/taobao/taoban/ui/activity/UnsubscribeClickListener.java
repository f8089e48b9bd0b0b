/*
 * Confirms unsubscribing: it clears the plugin's subscription flag, sends the plugin through the
 * activity's SubscribeTask and closes the confirmation dialog.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.model.Plugin;

class UnsubscribeClickListener implements View.OnClickListener {
    final SubscribeCenterActivity activity;
    final Plugin plugin;

    UnsubscribeClickListener(SubscribeCenterActivity activity, Plugin plugin) {
        this.activity = activity;
        this.plugin = plugin;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before execute so the task receives false.
        plugin.hasSubscribe = false;
        activity.new SubscribeTask().execute(plugin);
        activity.confirmDialog.dismiss();
    }
}
