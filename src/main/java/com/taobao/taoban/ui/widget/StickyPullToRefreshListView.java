/*
 * Pull-to-refresh list that swaps in StickyInternalListView as its scrolling list. It keeps a
 * back-reference to StickyHeadList, which the inner list reads when an adapter is set.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

class StickyPullToRefreshListView extends PullToRefreshListView {
    final StickyHeadList stickyHeadList;

    StickyPullToRefreshListView(StickyHeadList stickyHeadList, Context context, AttributeSet attrs) {
        super(context, attrs);

        this.stickyHeadList = stickyHeadList;
    }

    /**
     * Library hook that builds the scrolling list; returning the sticky subclass routes adapter
     * binding through StickyHeadList.
     */
    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new StickyInternalListView(this, context, attrs);
    }

    /**
     * The library's inner list class is protected; this makes it reachable from
     * StickyInternalListView.
     */
    class InternalList extends InternalListView {
        InternalList(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
