/*
 * Frame hosting either a pull-to-refresh list or a plain ListView, with a load-more footer always
 * attached. Two overlay copies of a header layout sit above the list. On each scroll,
 * updateStickyHeaders hides the header inside the first visible sticky row and draws the sticky
 * copy in its place, held between the floating bar and the next header. The spare copy shows the
 * previous header above that row. OnHeaderBindListener fills an overlay only when its position
 * changes. Header resource, item header id and listener must be set before overlays appear.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.AppResources;
import com.taobao.taoban.util.ViewUtil;

public class StickyHeadList extends FrameLayout {
    protected int itemHeaderId;
    protected OnHeaderBindListener headerListener;
    /**
     * Adapter positions last bound into each overlay; INVALID_POSITION forces a bind on first use.
     */
    protected int pinnedHeaderPosition = ListView.INVALID_POSITION;
    protected int spareHeaderPosition = ListView.INVALID_POSITION;
    protected View stickyHeaderView;
    protected View stickyHeaderSpare;
    protected PullToRefreshListView pullToRefreshList;
    protected ListView listView;
    protected View floatingBarView;
    /**
     * Stored after the divider height is subtracted; the scroll listener adds the divider back to
     * form the pin limit.
     */
    protected int floatingBarHeight = 0;
    protected PagedListAdapter pagedAdapter;
    /**
     * In-row header currently hidden under the overlay; made visible again when a different row
     * takes the pin.
     */
    private View pinnedHeaderView;
    private View loadMoreFooter;
    private boolean usePullToRefresh = true;
    private AbsListView.OnScrollListener scrollListener = new StickyScrollListener(this);

    public StickyHeadList(Context context) {
        super(context);
        initList(context, null);
    }

    public StickyHeadList(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.StickyHeadList, 0, 0);
            if (a != null) {
                // Only this constructor reads the attribute, and a missing value means a plain
                // ListView, while the one-argument constructor keeps the field default of true.
                usePullToRefresh = a.getBoolean(0, false);
                a.recycle();
            }
        }
        initList(context, attrs);
    }

    private void initList(Context context, AttributeSet attrs) {
        if (usePullToRefresh) {
            pullToRefreshList = new StickyPullToRefreshListView(this, context, attrs);

            pullToRefreshList.setShowIndicator(false);
            pullToRefreshList.setOnScrollListener(scrollListener);
            addView(pullToRefreshList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        else {
            listView = new StickyListView(this, context, attrs);
            listView.setId(android.R.id.list);
            listView.setOnScrollListener(scrollListener);
            addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        loadMoreFooter = new LoadMoreViewHelper().inflateLoadMore(context, null);
        getListView().addFooterView(loadMoreFooter);
    }
	
	public ListView getListView() {
		return listView != null ? listView : pullToRefreshList != null ? pullToRefreshList.getRefreshableView() : null;
	}

    public void setOnSetHeaderListener(OnHeaderBindListener listener) {
        headerListener = listener;
    }

    public void setStickyHeaderResource(int resId) {
        if (stickyHeaderView != null && stickyHeaderView.getId() != resId) {
            removeView(stickyHeaderView);
            removeView(stickyHeaderSpare);
            stickyHeaderView = null;
            stickyHeaderSpare = null;
        }

        // The spare is added first, so the sticky copy added after it draws above it in the frame;
        // both stay invisible until a scroll places them.
        stickyHeaderSpare = LayoutInflater.from(getContext()).inflate(resId, this, false);
        stickyHeaderSpare.setVisibility(View.INVISIBLE);
        addView(stickyHeaderSpare);

        stickyHeaderView = LayoutInflater.from(getContext()).inflate(resId, this, false);
        stickyHeaderView.setVisibility(View.INVISIBLE);
        addView(stickyHeaderView);
    }

    public void setItemHeaderId(int headerId) {
        itemHeaderId = headerId;
    }

    public void setFloatingBarHeight(int height) {
        if (getListView().getAdapter() == null) {
            setFloatingBarHeight(height, Color.WHITE);
        }
    }

    public void setFloatingBarHeight(int height, int color) {
        // Header views are added only before an adapter is set, as older ListView versions
        // require.
        if (getListView().getAdapter() == null) {
            // Divider is subtracted so spacer plus divider equals the requested height: 48 with a
            // 2 px divider gives a 46 px spacer.
            height -= getListView().getDividerHeight();
            // A different height replaces the spacer, an equal one keeps it, and a height of 0 or
            // less after subtraction leaves no spacer.
            if (floatingBarView != null && floatingBarHeight != height) {
                getListView().removeHeaderView(floatingBarView);

                floatingBarView = null;
                floatingBarHeight = 0;
            }

            if (floatingBarView == null && height > 0) {
                floatingBarView = new View(getContext());
                floatingBarView.setBackgroundColor(color);

                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                floatingBarView.setLayoutParams(params);
                floatingBarHeight = height;

                getListView().addHeaderView(floatingBarView);
            }
        }
    }

    public void setAdapter(PagedListAdapter adapter) {
        getListView().setAdapter(adapter);
        bindPagedAdapter(adapter);
    }

    /**
     * Prefers the bound paged adapter and falls back to the list's adapter only if it implements
     * StickyHeadAdapter.
     */
    public StickyHeadAdapter getStickyAdapter() {
        return pagedAdapter != null ? pagedAdapter
                : (getListView().getAdapter() instanceof StickyHeadAdapter) ? (StickyHeadAdapter) getListView()
                        .getAdapter() : null;
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<ListView> oneRefreshListener) {
        if (pullToRefreshList != null) {
            pullToRefreshList.setOnRefreshListener(oneRefreshListener);
        }
    }

    protected void bindPagedAdapter(PagedListAdapter adapter) {
        pagedAdapter = adapter;
        if (pagedAdapter != null) {
            pagedAdapter.setLoadMoreView(loadMoreFooter);
        }
    }

    /**
     * Scans backwards from the position before firstHeaderPosition down to 0; with sticky heads at
     * 0 and 7, a call with 7 checks 6 down to 0 and returns 0.
     */
    protected int findPreviousStickyHead(int firstHeaderPosition) {
        StickyHeadAdapter headAdapter = getStickyAdapter();
        if (headAdapter != null) {
            int position = firstHeaderPosition;
            while ((position = position - 1) >= 0) {
                if (headAdapter.hasStickyHead(position)) {
                    return position;
                }
            }
        }
        return ListView.INVALID_POSITION;
    }

    // Pins the header of the first visible sticky row and places the previous header above it.
    protected void updateStickyHeaders(ListView listView, int top, int floatingBar) {
        StickyHeadAdapter headAdapter = getStickyAdapter();
        // Nothing happens until an overlay, a listener and a sticky adapter exist and the list has
        // children; top is the first visible list position.
        if (top >= 0 && listView.getChildCount() > 0 && stickyHeaderView != null && headerListener != null
                && headAdapter != null) {
            int dividerHeight = listView.getDividerHeight();
            // Converts to adapter positions by removing list header views: with the floating bar
            // as one header and first visible position 0, top becomes -1 and child 1 maps to
            // position 0.
            top = top - listView.getHeaderViewsCount();
            View pinnedView = null;
            View pinnedItemView = null;
            int nextPinnedViewTop = -1;
            int nextPinnedHeaderPosition = ListView.INVALID_POSITION;
            int startIndex = Math.max(0, -top);
            for (int i = startIndex; i < listView.getChildCount(); i++) {
                if (pinnedView != null && nextPinnedViewTop >= 0) {
                    break;
                }

                View child = listView.getChildAt(i);
                if (child != null && headAdapter.hasStickyHead(top + i)) {
                    if (pinnedView == null) {
                        pinnedView = child.findViewById(itemHeaderId);
                        pinnedItemView = child;
                        nextPinnedHeaderPosition = top + i;
                    }
                    else {
                        nextPinnedViewTop = child.getTop();
                    }
                }
            }

            if (pinnedView != null && nextPinnedHeaderPosition >= 0) {
                if (nextPinnedViewTop < 0) {
                    nextPinnedViewTop = listView.getBottom();
                }

                // The row that last lent its header to the overlay gets its own header back once
                // another row takes over.
                if (pinnedHeaderView != null && pinnedHeaderView != pinnedView) {
                    pinnedHeaderView.setVisibility(View.VISIBLE);
                    pinnedHeaderView = null;
                }

                // The row still starts at or below the floating bar, so its own header shows and
                // the overlay hides.
                if (pinnedItemView.getTop() >= floatingBar) {
                    stickyHeaderView.setVisibility(View.GONE);

                    pinnedView.setVisibility(View.VISIBLE);
                }
                else {
                    int pinY = pinnedItemView.getTop();
                    pinY = Math.max(floatingBar, pinY);
                    // Pins at the floating bar but lets the next header push it up: bar 50, row
                    // top 20, header 40, divider 2 and next header at 90 give min(50, 48) = 48.
                    pinY = Math.min(pinY, nextPinnedViewTop - dividerHeight - stickyHeaderView.getHeight());

                    ViewUtil.setViewY(stickyHeaderView, pinY);
                    stickyHeaderView.setVisibility(View.VISIBLE);

                    pinnedView.setVisibility(View.INVISIBLE);
                    pinnedHeaderView = pinnedView;

                    if (nextPinnedHeaderPosition != pinnedHeaderPosition) {
                        headerListener.onHeaderBind(stickyHeaderView, nextPinnedHeaderPosition);
                        pinnedHeaderPosition = nextPinnedHeaderPosition;
                    }
                }

                int spareHeaderPosition = findPreviousStickyHead(nextPinnedHeaderPosition);
                if (spareHeaderPosition >= 0) {
                    // Places the spare just above the pinned row, capped at the floating bar: row
                    // top 100, header 40 and divider 2 give 58, which a bar of 50 caps to 50.
                    int spareY = pinnedItemView.getTop() - stickyHeaderSpare.getHeight() - dividerHeight;
                    spareY = Math.min(spareY, floatingBar);
                    ViewUtil.setViewY(stickyHeaderSpare, spareY);
                    stickyHeaderSpare.setVisibility(View.VISIBLE);

                    if (spareHeaderPosition != this.spareHeaderPosition) {
                        headerListener.onHeaderBind(stickyHeaderSpare, spareHeaderPosition);
                        this.spareHeaderPosition = spareHeaderPosition;
                    }
                }
                else {
                    stickyHeaderSpare.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        }
        catch (Exception e) {
            // State that cannot be restored is ignored.
        }
    }

    /**
     * Called with an overlay view and the adapter position whose header it must show.
     */
    public interface OnHeaderBindListener {
        public void onHeaderBind(View view, int position);
    }
}
