/*
 * Opens the category popup right below the shop-type label, first setting the popup's width to the
 * label's current width so the two line up.
 */
package com.taobao.taoban.ui.findshop;

import android.view.View;

/**
 * Listener when click menu to select category
 * 
 */
class CategoryMenuClickListener implements View.OnClickListener {
    CategoryMenuClickListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    public void onClick(View v) {
        this.host.categoryPopup.setWidth(this.host.shopTypeText.getWidth());

        this.host.categoryPopup.showAsDropDown(this.host.shopTypeText);
    }
}
