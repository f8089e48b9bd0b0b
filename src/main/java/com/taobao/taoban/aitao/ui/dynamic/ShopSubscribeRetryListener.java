/*
 * Handles taps on the retry controls of ShopSubscribeFragment's failure states by showing the
 * progress dialog and starting a new first-page load, whose result dismisses the dialog.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.View;

class ShopSubscribeRetryListener implements View.OnClickListener {
    final ShopSubscribeFragment fragment;

    ShopSubscribeRetryListener(ShopSubscribeFragment shopSubscribeFragment) {
        fragment = shopSubscribeFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showProgressDialog();
        ShopSubscribeFragment.ShopSubscribeLoadTask shopSubscribeLoadTask = fragment.new ShopSubscribeLoadTask();
        Boolean[] params = new Boolean[0];
        shopSubscribeLoadTask.execute(params);
    }
}
