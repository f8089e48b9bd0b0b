/*
 * Flips the plugin's subscription flag, closes the dialog and sends the new state through the
 * activity's SubscribeTask.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.model.Plugin;

class ToggleSubscribeListener implements View.OnClickListener {
    final SubscribeCenterActivity.PluginDialog holder;

    ToggleSubscribeListener(SubscribeCenterActivity.PluginDialog holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped locally before the task runs, so the task receives the new state.
        holder.plugin.hasSubscribe = holder.plugin.hasSubscribe ? false : true;
        holder.dismiss();
        holder.activity.new SubscribeTask().execute(new Plugin[]{holder.plugin});
    }
}
