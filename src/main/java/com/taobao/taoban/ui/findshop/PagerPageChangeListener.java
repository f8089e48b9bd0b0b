/*
 * Page listener for GoodShopFragment's item pager. It redraws the pager container on every scroll
 * step and requests the next batch of items when the user reaches the second-to-last page.
 */
package com.taobao.taoban.ui.findshop;

import android.support.v4.view.ViewPager;

/**
 * 商品Pager的翻页监听，翻到倒数第二页时继续加载
 */
class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final GoodShopFragment parent;

    PagerPageChangeListener(GoodShopFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        parent.itemPagerParent.invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Fires only when sourceMode is 10, depth is 0 and the adapter reports more data. With 20
        // pages, selecting position 18 triggers it. The adapter's cursor is passed as the search
        // keyword.
        if (parent.sourceMode == 10 && parent.depth == 0
                && position == parent.itemAdapter.getCount() - 2 && parent.itemAdapter.hasMore()) {
            parent.searchParams.keyword = parent.itemAdapter.getCursor();
            parent.keepLoading = false;
            parent.new CategoryShopTask().execute(new GoodShopFragment.SearchParams[]{parent.searchParams});
        }
    }
}
