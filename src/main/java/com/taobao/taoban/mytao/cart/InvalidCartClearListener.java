/*
 * Click handler for the confirm dialog: it dismisses the dialog, replaces the activity's selection
 * with only the long-pressed item, shows progress and sends that selection to the cart.
 */
package com.taobao.taoban.mytao.cart;

import android.view.View;

class InvalidCartClearListener implements View.OnClickListener {
    final InvalidCartActivity activity;

    InvalidCartClearListener(final InvalidCartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.confirmDialog.dismiss();
        activity.selectedItems.clear();
        activity.selectedItems.add(InvalidCartActivity.longPressedItem);
        activity.showProgress();
        activity.sendSelectionToCart();
    }
}
