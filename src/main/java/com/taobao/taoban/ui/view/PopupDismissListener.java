/*
 * Restores the tab's off arrow when the category popup closes, undoing the on icon that
 * CategoryClickListener sets.
 */
package com.taobao.taoban.ui.view;

import android.widget.PopupWindow;

import com.taobao.taoban.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final TBHybridViewController controller;

    PopupDismissListener(TBHybridViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss() {
        // The tab view may be absent; in that case nothing changes.
        if (controller.currentTabView != null) {
            controller.currentTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_wap_dongtai_navi_off, 0);
        }
    }
}
