/*
 * Abstract list adapter that orders positions as head rows, then data rows, then foot rows, and
 * hands body row views to a RowAdapter. Pages come through the abstract hasPage and loadPage, once
 * from the constructor and again whenever a body row near the end of the data is bound. Only one
 * load runs at a time until the subclass calls onLoadFinished, which on success advances
 * mCurrentPage. A footer given through setLoadMoreView shows loading and failed states and is
 * dropped once no page can be loaded.
 */
package com.taobao.taoban.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class PagedListAdapter extends BaseAdapter implements StickyHeadAdapter {
    private static final String TAG = PagedListAdapter.class.getSimpleName();

    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final int DEFAULT_PRE_LOAD_OFFSET = 5;

    protected static final int VIEW_TYPE_BODY = 0;
    protected static final int VIEW_TYPE_FOOTER = 1;
    protected static final int VIEW_TYPE_HEAD = 2;

    /**
     * -1 means no page is loaded yet; each request asks for mCurrentPage + 1, so the first one is
     * page 0.
     */
    protected int mCurrentPage = -1;
    protected int mPageSize = DEFAULT_PAGE_SIZE;
    protected int mPreLoadOffset = DEFAULT_PRE_LOAD_OFFSET;

    protected Context mContext;
    protected RowAdapter mRowAdapter;
    protected View mLoadMoreView;
    protected LoadMoreViewHelper mLoadMoreAdapter;
    /**
     * Blocks overlapping requests: set after loadPage returns true and cleared only by
     * onLoadFinished.
     */
    private boolean mLoading = false;

    public PagedListAdapter(Context context, RowAdapter rowAdapter) {
        this(context, rowAdapter, DEFAULT_PAGE_SIZE);
    }

    public PagedListAdapter(Context context, RowAdapter rowAdapter, int pageSize) {
        this(context, rowAdapter, pageSize, null);
    }

    public PagedListAdapter(Context context, RowAdapter rowAdapter, LoadMoreViewHelper loadMoreAdapter) {
        this(context, rowAdapter, DEFAULT_PAGE_SIZE, loadMoreAdapter);
    }

    public PagedListAdapter(Context context, RowAdapter rowAdapter, int pageSize, LoadMoreViewHelper loadMoreAdapter) {
        mContext = context;
        mRowAdapter = rowAdapter;
        mPageSize = pageSize;
        mLoadMoreAdapter = loadMoreAdapter;

        // init calls hasPage and loadPage, which therefore run before the subclass constructor
        // body and its field initialisers.
        init();
    }

    private void init() {
        if (mLoadMoreAdapter == null) {
            mLoadMoreAdapter = new LoadMoreViewHelper();
        }

        // mLoadMoreView is still null and parent is null here, so this first load neither updates
        // nor removes a footer.
        executeLoadPage(mCurrentPage + 1, mPageSize, null);
    }

    public void setPreLoadOffset(int preLoadOffset) {
        mPreLoadOffset = preLoadOffset;
    }

    public int getPreLoadOffset() {
        return mPreLoadOffset;
    }

    @Override
    public int getCount() {
        return getHeadCount() + getDataCount() + getFootCount();
    }

    @Override
    public Object getItem(int position) {
        return getDataItem(position - getHeadCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 1 head row and 20 data items, position 0 is head, 1 to 20 are body, and 21 onward
        // are footer.
        return position < getHeadCount() ? VIEW_TYPE_HEAD : position < getHeadCount() + getDataCount() ? VIEW_TYPE_BODY
                : VIEW_TYPE_FOOTER;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_BODY: {
                if (convertView == null) {
                    convertView = mRowAdapter.createView(mContext, parent, position);
                }

                mRowAdapter.bindView(mContext, convertView, position, getItem(position));

                // Preloads near the end: with 20 data items and an offset of 5, binding data index
                // 14 or later (20 - 5 - 1) requests the next page; the isLoading check stops
                // repeats.
                if (position - getHeadCount() >= getDataCount() - mPreLoadOffset - 1) {
                    executeLoadPage(mCurrentPage + 1, mPageSize, parent);
                }
            }
                break;

            case VIEW_TYPE_HEAD:
            case VIEW_TYPE_FOOTER:
            // Head and foot rows get no view built here; convertView is returned as passed.
            default: {

            }
                break;
        }

        return convertView;
    }

    @Override
    public boolean hasStickyHead(int position) {
        return false;
    }

    protected abstract boolean hasPage(int page);

    /**
     * Requests a page only if it exists and no load is running. If the page does not exist or
     * loadPage refuses it, the footer is removed and forgotten, but only when parent is a
     * ListView; getView passes one, while the constructor and the retry click pass null.
     */
    protected void executeLoadPage(int page, int pageSize, ViewGroup parent) {
        if (hasPage(page)) {
            if (!isLoading()) {
                if (loadPage(page, pageSize)) {
                    setLoading(true);

                    if (mLoadMoreView != null) {
                        mLoadMoreAdapter.updateLoadMoreState(mContext, mLoadMoreView, 1);
                    }
                }
                else{
                	if(parent != null && parent instanceof ListView && mLoadMoreView != null ){
                		((ListView)parent).removeFooterView(mLoadMoreView);
                		mLoadMoreView = null;
                	}
                }
            }
        }
        else{
    		if(parent != null && parent instanceof ListView && mLoadMoreView != null ){
    			((ListView)parent).removeFooterView(mLoadMoreView);
    			mLoadMoreView = null;
    		}
    	}
    }

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    protected boolean isLoading() {
        return mLoading;
    }

    protected void setLoading(boolean loading) {
        mLoading = loading;

        if (mLoadMoreView != null && loading) {
            mLoadMoreAdapter.updateLoadMoreState(mContext, mLoadMoreView, 1);
        }
    }

    protected abstract boolean loadPage(int page, int pageSize);

    protected int getHeadCount() {
        return 0;
    }

    protected int getFootCount() {
        return 0;
    }

    protected abstract int getDataCount();

    protected abstract Object getDataItem(int position);

    /**
     * On success the loaded page becomes current, so the next request asks for page + 1; on
     * failure mCurrentPage is kept, so the retry click asks for the same page again.
     */
    public void onLoadFinished(int page, boolean success) {
        setLoading(false);

        if (success) {
            mCurrentPage = page;
            notifyDataSetChanged();
        }
        else if (mLoadMoreView != null) {
            mLoadMoreAdapter.updateLoadMoreState(mContext, mLoadMoreView, 2);
            mLoadMoreView.setOnClickListener(new RetryClickListener(this));
        }
    }
}
