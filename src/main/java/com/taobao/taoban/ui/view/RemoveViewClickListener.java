/*
 * Removes the sale promotion view from the controller when it is clicked.
 */
package com.taobao.taoban.ui.view;

import android.view.View;

class RemoveViewClickListener implements View.OnClickListener {
    final TBHybridViewController controller;

    RemoveViewClickListener(TBHybridViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The view is removed only while it is still a direct child, so repeat clicks leave the
        // layout unchanged.
        if (controller.salePromotionView != null && controller.salePromotionView.getParent() == controller) {
            controller.removeView(controller.salePromotionView);
        }
    }
}
