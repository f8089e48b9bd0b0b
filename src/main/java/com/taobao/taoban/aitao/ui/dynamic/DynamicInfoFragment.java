/*
 * Shows the feed in a pull-to-refresh list whose header slides through HeaderSlideFragment.
 * FeedLoadTask fetches page 1, replaces the adapter's rows and picks a content, empty or error
 * view from the result status; FeedMoreTask fetches page plus one with the stored cursor and
 * appends its rows. The two tasks share page, cursor and hasMore. needsReload marks an empty first
 * page so that onResume and refresh retry it, and loadingMore lets only one more-task run at a
 * time.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.manager.FeedApi;
import com.taobao.taoban.aitao.model.FeedInfo;
import com.taobao.taoban.aitao.result.FeedListResult;
import com.taobao.taoban.aitao.ui.activity.AitaoHomeActivity;
import com.taobao.taoban.aitao.ui.adapter.FeedAdapter;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.util.CollectionUtil;

import java.util.List;

/**
 * 动态: feed tab of the aitao home. Page 1 loads when the tab is shown or pulled down; later pages
 * follow the cursor of the previous page when the list reaches its last row.
 */
public class DynamicInfoFragment extends HeaderSlideFragment {

    private static final int PAGE_SIZE = 10;

    protected FeedAdapter adapter;

    protected ListView listView;

    private LoadingStateView emptyState;

    private View emptyView;

    /**
     * Set to 1 by every reload and advanced only after a later page comes back with rows, so a
     * page that failed is requested again next time.
     */
    private int page;

    /**
     * Cursor of the last page received; page 1 is requested without one, and each later page with
     * the cursor of the page before it.
     */
    private String cursor;

    private boolean hasMore = false;

    /**
     * Public; set when a first-page load starts and not cleared anywhere in this class, so after
     * that, refresh loads only when needsReload is set.
     */
    public boolean loading = false;

    private boolean loadingMore = false;

    /**
     * Set when page 1 comes back with no rows and status 0; every later load result clears it
     * before anything else.
     */
    private boolean needsReload = false;

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always reloads page 1, with no check of loading, so the visible rows are
            // replaced.
            new FeedLoadTask().execute();
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Each time the last row becomes visible, at most one more-task starts, and only if
            // the last result reported more pages.
            if (hasMore && !loadingMore) {
                loadingMore = true;
                new FeedMoreTask().execute();
            }
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProgressDialog();
            new FeedLoadTask().execute();
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aitao_home_tab_new_product, container, false);

        this.pullListView = (PullToRefreshListView) view.findViewById(R.id.refreshableView);
        this.headerView = view.findViewById(R.id.rlList);
        emptyState = new LoadingStateView(view);
        this.listView = (ListView) this.pullListView.getRefreshableView();

        // Starts with no rows; FeedLoadTask fills the adapter.
        adapter = new FeedAdapter(this.getActivity(), null, AitaoActivityUtil.TYPE_FEATURED);
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);
        listView.setOnTouchListener(headerTouchListener);
        pullListView.setOnTouchListener(touchListener);
        pullListView.setOnRefreshListener(refreshListener);
        pullListView.setOnLastItemVisibleListener(lastItemListener);
        pullListView.setOnScrollListener(scrollListener);
        this.emptyView = view.findViewById(R.id.find_shop);

        // Loads only when this tab is the one selected at start, so hidden tabs make no request.
        if (activity.feedSelected) {
            showProgressDialog();
            new FeedLoadTask().execute();
            loading = true;
        }
        return view;
    }

    /**
     * Returns false when the whole list already fits on screen.
     */
    @Override
    public boolean canPullHeader() {
        // With the first row visible, the header may slide only while the last row is hidden; for
        // example, 5 rows with positions 0 to 4 all on screen give 4 == 4, so the result is false.
        if (listView.getFirstVisiblePosition() == 0) {
            int count = listView.getAdapter().getCount();
            return !(count - 1 == listView.getLastVisiblePosition());
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, the feed reloads only when the last page 1 was empty and the feed tab is the
        // current one.
        if (needsReload && activity.currentTab == AitaoHomeActivity.TAB_FEED) {
            showProgressDialog();
            new FeedLoadTask().execute();
            loading = true;
        }
    }

    /**
     * Loads if page 1 was empty or no load has started; the header margin is always reset.
     */
    public void refresh() {
        // needsReload covers an empty first page, and !loading covers a tab whose first load never
        // started because it was not selected when the view was created.
        if (needsReload || !loading) {
            showProgressDialog();
            new FeedLoadTask().execute();
            loading = true;
        }
        resetHeaderMargin();
    }

    private void updateUnreadBadges(FeedListResult result) {
        // Badges change only while the feed tab is current; otherwise the result leaves the hints
        // as they are.
        if (activity.currentTab == AitaoHomeActivity.TAB_FEED) {
            String newCount = "";
            if (result.getNewUnreadCount() > 0) {
                // A count above 99 shows maxBadgeText, 1 to 99 shows the number, and 0 or less
                // leaves the hint empty; for example, 120 gives maxBadgeText and 7 gives "7".
                newCount = result.getNewUnreadCount() > 99 ? maxBadgeText : String.valueOf(result.getNewUnreadCount());
            }
            String promoCount = "";
            if (result.getPromotionUnreadCount() > 0) {
                promoCount = result.getPromotionUnreadCount() > 99 ? maxBadgeText
                        : String.valueOf(result.getPromotionUnreadCount());
            }
            // The feed tab's own hint is cleared.
            activity.setTabHints("", newCount, promoCount);
        }
    }

    class FeedLoadTask extends AsyncTask<Void, Void, FeedListResult> {

        @Override
        protected FeedListResult doInBackground(Void... params) {
            // Runs on the background thread and resets page to 1 before the request; the first
            // page is requested with a null cursor.
            page = 1;
            return FeedApi.getInstance().fetchFeeds(page, PAGE_SIZE, null);
        }

        @Override
        protected void onPostExecute(FeedListResult data) {
            // The dialog, the empty view and the pull spinner are ended for every result before
            // the status is looked at.
            dismissProgressDialog();
            needsReload = false;
            emptyView.clearAnimation();
            emptyView.setVisibility(View.GONE);
            pullListView.onRefreshComplete();
            if (data.status == 0) {
                updateUnreadBadges(data);
            }
            // hasMore and cursor are taken from every result, failed ones included, so later
            // paging follows this last response.
            hasMore = data.isHasMore();
            cursor = data.getCursor();
            // Rows take priority over status: any non-empty list is shown, and showErrorToast
            // still receives the status.
            if (CollectionUtil.isNotEmpty(data.getFeedList())) {
                showErrorToast(data.status);
                emptyState.hide();
                pullListView.setVisibility(View.VISIBLE);
                List<FeedInfo> feeds = data.getFeedList();
                // Existing rows are cleared before the new ones are added, so a reload replaces
                // the list, and the view jumps back to the top.
                adapter.getItems().clear();
                adapter.addAll(feeds);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            } else if (data.status == 0) {
                pullListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.startAnimation(shakeAnimation);
                emptyState.showEmpty("亲，暂时没有动态\n去发现好店吧", R.drawable.icon_empty);
                needsReload = true;
            } else if (data.status == -97) {
                pullListView.setVisibility(View.GONE);
                emptyState.showFailure(retryListener, "亲，网络貌似不给力啊", "重新加载", R.drawable.icon_wifi);
            } else if (data.status == -94) {
                emptyState.showRetryButton(retryListener, "重新加载");
            } else {
                pullListView.setVisibility(View.GONE);
                emptyState.showServerBusy(retryListener);
            }
        }
    }

    class FeedMoreTask extends AsyncTask<Void, Void, FeedListResult> {

        private int nextPage;

        @Override
        protected FeedListResult doInBackground(Void... params) {
            // Derived from page when the task runs, so it follows the last page that returned
            // rows; for example, page 2 leads to a request for page 3.
            nextPage = page + 1;
            return FeedApi.getInstance().fetchFeeds(nextPage, PAGE_SIZE, cursor);
        }

        @Override
        protected void onPostExecute(FeedListResult data) {
            // Cleared first so that the next last-row event can start another task, even after a
            // page that failed.
            loadingMore = false;
            pullListView.onRefreshComplete();
            if (CollectionUtil.isNotEmpty(data.getFeedList())) {
                // page, hasMore and cursor advance together only when rows arrive; an empty reply
                // leaves them unchanged, so the next last-row event asks for the same page again.
                page = nextPage;
                hasMore = data.isHasMore();
                cursor = data.getCursor();
                adapter.addAll(data.getFeedList());
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page only raises a toast; rows already loaded stay.
                showErrorToast(data.status);
            }
        }
    }
}
