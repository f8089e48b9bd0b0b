/*
 * Plain-list counterpart of the inner pull-to-refresh list: setAdapter first binds any
 * PagedListAdapter to StickyHeadList, giving it the shared footer, then sets it as usual.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

class StickyListView extends ListView {
    final StickyHeadList stickyHeadList;

    StickyListView(StickyHeadList stickyHeadList, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.stickyHeadList = stickyHeadList;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof PagedListAdapter) {
            stickyHeadList.bindPagedAdapter((PagedListAdapter) adapter);
        }

        super.setAdapter(adapter);
    }
}
