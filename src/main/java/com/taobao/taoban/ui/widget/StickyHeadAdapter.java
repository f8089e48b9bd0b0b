/*
 * List adapter that reports which positions carry a header to pin while scrolling.
 */
package com.taobao.taoban.ui.widget;

import android.widget.ListAdapter;

public interface StickyHeadAdapter extends ListAdapter {
    public boolean hasStickyHead(int position);
}
