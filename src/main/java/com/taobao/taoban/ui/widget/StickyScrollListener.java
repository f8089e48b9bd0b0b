/*
 * Recomputes sticky headers on each scroll from the first visible position and a pin limit. The
 * limit is the floating bar height plus the divider, plus the list's offset below the
 * pull-to-refresh view whenever its state is not RESET.
 */
package com.taobao.taoban.ui.widget;

import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class StickyScrollListener implements AbsListView.OnScrollListener {
    final StickyHeadList stickyHeadList;

    StickyScrollListener(StickyHeadList stickyHeadList) {
        this.stickyHeadList = stickyHeadList;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (view instanceof ListView) {
            ListView listView = (ListView) view;

            if (stickyHeadList.pullToRefreshList != null
                    && stickyHeadList.pullToRefreshList.getState() != PullToRefreshBase.State.RESET) {
                // Location arrays hold x then y; a list 30 px below the wrapper with a 46 px bar
                // and 2 px divider gives a limit of 78.
                int[] topOffset = new int[2];
                int[] visibleTop = new int[2];
                stickyHeadList.pullToRefreshList.getLocationOnScreen(topOffset);
                view.getLocationOnScreen(visibleTop);
                stickyHeadList.updateStickyHeaders(listView, firstVisibleItem, visibleTop[1]
                        - topOffset[1] + stickyHeadList.floatingBarHeight + listView.getDividerHeight());
            }
            else {
                // Adding the divider back restores the requested bar height: a 48 request stored
                // as 46, plus 2, gives 48.
                stickyHeadList.updateStickyHeaders(listView, firstVisibleItem, stickyHeadList.floatingBarHeight
                        + listView.getDividerHeight());
            }
        }
    }
}
