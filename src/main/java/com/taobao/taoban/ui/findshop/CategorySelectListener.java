/*
 * Applies a category chosen in the popup: it updates the label and the popup selection, stores the
 * index that the host's page requests send, and reloads page 1 through RefreshTask.
 */
package com.taobao.taoban.ui.findshop;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.ui.view.spinner.SelectableListAdapter;

class CategorySelectListener implements SelectableListAdapter.OnItemSelectedListener {
    CategorySelectListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    public void onItemSelected(int position) {
        if (position >= 0 && position <= PortalStreetFragment.CATEGORIES.length) {
            this.host.shopTypeText.setText(PortalStreetFragment.CATEGORIES[position]);
            this.host.categoryPopup.setItems(PortalStreetFragment.CATEGORIES, position);
            this.host.selectedCategory = position;
            // Zeroing lastRefreshTime makes more than three minutes appear to have passed, so the
            // reloaded list scrolls back to the top.
            this.host.lastRefreshTime = 0;

            if (this.host.selectedCategory == 0) {
                TBS.d.a(CT.Button, "我的街_全部");
            } else if (1 == this.host.selectedCategory) {
                TBS.d.a(CT.Button, "我的街_上新");
            } else if (2 == this.host.selectedCategory) {
                TBS.d.a(CT.Button, "我的街_促销");
            }

            this.host.new RefreshTask().execute(new Boolean[0]);
        }
    }
}
