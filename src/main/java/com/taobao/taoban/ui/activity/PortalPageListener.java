/*
 * Watches the portal pager and calls TBS.d.a with a page-specific button label when page 0 or page
 * 1 is selected; the scroll callbacks exist only to satisfy the interface.
 */
package com.taobao.taoban.ui.activity;

import android.support.v4.view.ViewPager;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class PortalPageListener implements ViewPager.OnPageChangeListener {
    final PortalActivity activity;

    PortalPageListener(PortalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int arg0) {
        // Any other index makes no call.
        if (arg0 == 0)
            TBS.d.a(CT.Button, "我的街_我的店铺街");

        if (arg0 == 1)
            TBS.d.a(CT.Button, "我的街_发现店铺");
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
