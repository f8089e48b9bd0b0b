/*
 * Serves a fixed list of page views to a view pager, adding and removing the same View objects so
 * that a page's object is its view. Titles and the price flag come from four-entry tables indexed
 * by position modulo 4, so they repeat when there are more than four pages.
 */
package com.taobao.taoban.aitao.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ShopPagerAdapter extends PagerAdapter implements ItemVisibilityFilter {

    private static final String[]  tabTitles          = { "上新", "促销", "热销", "价格" };
    private static final boolean[] tabPriceFlags      = { false, false, false, true };
    private List<View> pageViews;

    public ShopPagerAdapter(List<View> pageViews) {
        super();
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int index = position % tabTitles.length;
        return tabTitles[index];
    }

    @Override
    public boolean isVisibleAt(int position) {
        // Only indices 3, 7, 11 and so on return true, e.g. position 7 gives index 3.
        int index = position % tabPriceFlags.length;
        return tabPriceFlags[index];
    }
}
