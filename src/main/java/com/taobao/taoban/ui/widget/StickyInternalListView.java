/*
 * Inner list of the pull-to-refresh view; it hands any PagedListAdapter to StickyHeadList before
 * taking it, so the adapter gets the shared footer.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

class StickyInternalListView extends StickyPullToRefreshListView.InternalList {
    final StickyPullToRefreshListView parentList;

    StickyInternalListView(StickyPullToRefreshListView parentList, Context context, AttributeSet attrs) {
        // The qualified super call supplies the enclosing instance the inner superclass needs.
        parentList.super(context, attrs);
        this.parentList = parentList;
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof PagedListAdapter) {
            parentList.stickyHeadList.bindPagedAdapter((PagedListAdapter) adapter);
        }

        super.setAdapter(adapter);
    }
}
