/*
 * Closes the plugin dialog it holds by passing it to DialogUtil.dismissDialog.
 */
package com.taobao.taoban.ui.activity;

import android.view.View;

import com.taobao.taoban.util.DialogUtil;

class ShowDialogClickListener implements View.OnClickListener{
    final SubscribeCenterActivity.PluginDialog holder;

    ShowDialogClickListener(SubscribeCenterActivity.PluginDialog holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.dismissDialog(holder);
    }
}
