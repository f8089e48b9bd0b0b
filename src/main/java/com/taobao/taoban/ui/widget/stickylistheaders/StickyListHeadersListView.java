/*
 * When given a StickyListHeadersAdapter, the list wraps it in HeaderWrapperAdapter, so each
 * section's first row carries its header, and after drawing the rows it paints a cached copy of
 * the current section's header on top. The cached header is rebuilt only when the first visible
 * row's header id differs from stickyHeaderId. For this reason setAdapter and every data change
 * reset that id to -1.
 */
package com.taobao.taoban.ui.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表: 每组第一行上方显示组头, 当前组的组头固定画在列表顶部(可以下移, 留出标题栏的高度),
 * 下一组的组头到达时把它推上去。adapter 不是 StickyListHeadersAdapter 时就是普通 ListView。
 */
public class StickyListHeadersListView extends ListView {

    /**
     * Null for a plain adapter; dispatchDraw then adds nothing.
     */
    private StickyListHeadersAdapter stickyAdapter;
    /** 固定组头的顶部位置 */
    private float stickyHeaderTop = 0;
    /**
     * Reused as convertView when the next section's header is requested.
     */
    private View stickyHeader;
    /**
     * Header id that stickyHeader was built for; -1 marks it stale.
     */
    private long stickyHeaderId = -1;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表内容画在固定组头和标题栏之下, 固定组头画在距顶部 offset 的位置
     */
    public void setDrawingListUnderStickyHeaderAndActionbar(float offset) {
        stickyHeaderTop = offset;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached header belongs to the previous adapter, so it is dropped before any new
        // adapter is set.
        stickyHeader = null;
        stickyHeaderId = -1;
        if (adapter instanceof StickyListHeadersAdapter) {
            stickyAdapter = (StickyListHeadersAdapter) adapter;
            super.setAdapter(new HeaderWrapperAdapter(stickyAdapter));
        } else {
            stickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    private boolean startsSection(int position) {
        // Position 0 always starts a section; with ids 5, 5, 7, sections start at positions 0 and
        // 2.
        return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the sticky header covers them.
        super.dispatchDraw(canvas);
        if (stickyAdapter == null || getChildCount() == 0) {
            return;
        }
        // Adapter positions exclude the list's own header views; a negative value means one of
        // those is still at the top, and no sticky header is drawn.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= stickyAdapter.getCount()) {
            return;
        }
        long headerId = stickyAdapter.getHeaderId(first);
        if (stickyHeader == null || headerId != stickyHeaderId) {
            // The old header is handed in as convertView so the adapter can reuse it.
            stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
            stickyHeaderId = headerId;
            // Width is fixed to the list's inner width and height is left to the header; it is
            // laid out at the origin and positioned by the canvas translation below.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            stickyHeader.measure(widthSpec, heightSpec);
            stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        }
        float top = stickyHeaderTop;
        // 下一组的第一行到达固定组头底部时, 把固定组头推上去
        int next = first + 1;
        if (getChildCount() > 1 && next < stickyAdapter.getCount() && startsSection(next)) {
            // Child 1 is the row right after the first visible one. Example: stickyHeaderTop 0,
            // header height 40, next row top 25, so top becomes -15 and the header is pushed up 15
            // px.
            float nextTop = getChildAt(1).getTop();
            if (nextTop < top + stickyHeader.getHeight()) {
                top = nextTop - stickyHeader.getHeight();
            }
        }
        canvas.save();
        // Shifted by the left padding to line up with the rows, then clipped to the header's own
        // size.
        canvas.translate(getPaddingLeft(), top);
        canvas.clipRect(0, 0, stickyHeader.getWidth(), stickyHeader.getHeight());
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * 每行外面包一层: 组的第一行在上方加上组头
     */
    private class HeaderWrapperAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter delegate;

        HeaderWrapperAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            // A data change marks the cached header stale before the notice is passed on to the
            // list.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    stickyHeaderId = -1;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    stickyHeaderId = -1;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrapperLayout wrapper;
            // A recycled wrapper still holds its last item and header, and these are offered back
            // to the delegate as convertViews.
            if (convertView instanceof WrapperLayout) {
                wrapper = (WrapperLayout) convertView;
            } else {
                wrapper = new WrapperLayout(getContext());
            }
            View item = delegate.getView(position, wrapper.item, wrapper);
            View header = null;
            // Only a section's first row gets a header; on other rows wrapper.header keeps its old
            // view, so it can be reused later.
            if (startsSection(position)) {
                header = delegate.getHeaderView(position, wrapper.header, wrapper);
            }
            wrapper.bind(header, item);
            return wrapper;
        }
    }

    /**
     * 一行: 可选的组头加上 adapter 的行
     */
    private static class WrapperLayout extends LinearLayout {
        View header;
        View item;

        WrapperLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * When newHeader is null the header field is left unchanged, so the old header stays
         * available for reuse.
         */
        void bind(View newHeader, View newItem) {
            removeAllViews();
            if (newHeader != null) {
                detach(newHeader);
                addView(newHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                header = newHeader;
            }
            detach(newItem);
            addView(newItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            item = newItem;
        }

        /**
         * addView fails for a view that already has a parent, so a view still held elsewhere is
         * taken out first.
         */
        private static void detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
