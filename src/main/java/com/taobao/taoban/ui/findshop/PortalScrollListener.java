/*
 * Estimates how far the host's list has moved in one direction, storing the estimate in the host's
 * scroll fields, and shows or hides the host's action bar once it reaches 80 px.
 */
package com.taobao.taoban.ui.findshop;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

class PortalScrollListener implements AbsListView.OnScrollListener {
    PortalScrollListener(PortalStreetFragment host) {
        this.host = host;
    }

    final PortalStreetFragment host;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.v("PortalStreetFragment", "ScrollListener " + scrollState + " " + view.getScrollX() + " "
                + view.getScrollY() + " " + view.getFirstVisiblePosition());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.v("PortalStreetFragment", "ScrollListener.onScroll " + view.getScrollX() + " " + view.getScrollY());
        int top = 0;
        int itemHeight = 0;
        View firstTopView = null;
        if (null != view && null != (firstTopView = view.getChildAt(0))) {
            top = firstTopView.getTop();
            itemHeight = firstTopView.getHeight();
        }

        // Same first row as before: the drop in its top is the movement, so -10 to -40 adds 30; a
        // change of direction restarts the total at this delta.
        if (firstVisibleItem == this.host.lastFirstVisibleItem) {
            int delta = this.host.lastScrollTop - top;

            if (this.host.scrollDistance * delta >= 0) {
                this.host.scrollDistance += (this.host.lastScrollTop - top);
            } else {
                this.host.scrollDistance = delta;
            }
        } else if (this.host.lastFirstVisibleItem != 0) {
            // Rows passed are assumed to share the current first child's height: from row 3 at top
            // -50 to row 4 at top -20 with height 100, delta = -50 - (-20 - 100) = 70.
            int delta = this.host.lastScrollTop - (top - itemHeight
                    * (firstVisibleItem - this.host.lastFirstVisibleItem));

            if (this.host.scrollDistance * (firstVisibleItem - this.host.lastFirstVisibleItem) >= 0) {
                this.host.scrollDistance += delta;
            } else {
                this.host.scrollDistance = delta;
            }
        }

        this.host.lastFirstVisibleItem = firstVisibleItem;
        this.host.lastScrollTop = top;

        Log.d("PortalStreetFragment", "probable scroll distance : " + this.host.scrollDistance);
        // Positive totals hide the bar unless row 0 is first, negative ones show it; either way
        // the total restarts at zero.
        if (Math.abs(this.host.scrollDistance) >= 80) {
            if (this.host.scrollDistance < 0) {
                this.host.actionBar.show();
            } else if (firstVisibleItem != 0) {
                this.host.actionBar.hide();
            }

            this.host.scrollDistance = 0;
        }
    }
}
