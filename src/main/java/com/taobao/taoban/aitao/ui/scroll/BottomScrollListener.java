/*
 * Detects when an AbsListView has been scrolled to its very end and calls the abstract
 * onReachBottom. Both scroll callbacks do nothing while loading is true. Otherwise they check that
 * the last item is visible, and checkAtBottom then confirms that its child ends at the list's
 * bottom edge. Subclasses set loading to suppress repeat calls during a fetch.
 */
package com.taobao.taoban.aitao.ui.scroll;

import android.view.View;
import android.widget.AbsListView;

public abstract class BottomScrollListener implements AbsListView.OnScrollListener {
    public boolean loading;
    public View view;

    public BottomScrollListener(View view) {
        this.view = view;
    }

    public abstract void onReachBottom();

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (absListView != null && !loading) {
            // Example: with 20 items, lastItem is 19, and the check passes when position 19 is the
            // last visible one.
            int lastItem = absListView.getCount() - 1;
            if (absListView.getLastVisiblePosition() == lastItem) {
                checkAtBottom(absListView);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (absListView != null && !loading) {
            int lastItem = absListView.getLastVisiblePosition() + 1;
            if (lastItem == totalItemCount) {
                checkAtBottom(absListView);
            }
        }
    }

    // Fires only when the last visible child ends exactly at the list's bottom edge
    private void checkAtBottom(AbsListView absListView) {
        // Child indexes count from the first visible position; for example, with positions 12 to
        // 19 visible, the last child index is 7.
        View lastChild = absListView.getChildAt(absListView
                .getLastVisiblePosition() - absListView.getFirstVisiblePosition());
        if (lastChild != null && lastChild.getBottom() == absListView.getHeight()) {
            onReachBottom();
        }
    }
}
