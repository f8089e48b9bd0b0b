/*
 * Handles taps on the retry controls of NewProductFragment's failure states by showing the
 * progress dialog and starting a new first-page load, whose result dismisses the dialog.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.view.View;

  class NewProductRetryListener implements View.OnClickListener {
    final NewProductFragment fragment;

    NewProductRetryListener(NewProductFragment newProductFragment) {
        fragment = newProductFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showProgressDialog();

        NewProductFragment.NewProductLoadTask loadTask = fragment.new NewProductLoadTask();
        Boolean[] params = new Boolean[0];
        loadTask.execute(params);
    }
}
