/*
 * Opens the category popup below the title bar, switches the tab arrow to its on icon and logs the
 * click; PopupDismissListener sets the off icon back.
 */
package com.taobao.taoban.ui.view;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;

class CategoryClickListener implements View.OnClickListener {
    final TBHybridViewController controller;

    CategoryClickListener(TBHybridViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.popupWindow.showAsDropDown(controller.findViewById(R.id.web_title_bar));
        // Only the right-side drawable is set; the zeros clear the left, top and bottom drawables.
        controller.currentTabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_wap_dongtai_navi_on, 0);
        TBS.d.a(CT.Button, "选分类");
    }
}
