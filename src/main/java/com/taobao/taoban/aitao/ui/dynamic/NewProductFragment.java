/*
 * Shows a paged list of new-product shop entries in a pull-to-refresh list, with empty, failure
 * and busy states. NewProductLoadTask fetches page 1 of 10 on a background thread and replaces the
 * adapter contents, and NewProductMoreTask advances the shared page counter and appends. The
 * listener classes start these tasks on a pull, on reaching the bottom and on a retry tap, and the
 * list mode set after each result decides whether the bottom load can fire. The loading,
 * needsReload and alternate flags are shared across the tasks and the lifecycle calls.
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
import com.taobao.taoban.aitao.model.NewPromShopInfo;
import com.taobao.taoban.aitao.result.NewPromShopInfoResult;
import com.taobao.taoban.aitao.manager.FeedApi;
import com.taobao.taoban.aitao.ui.activity.AitaoHomeActivity;
import com.taobao.taoban.aitao.ui.adapter.NewProductAdapter;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.ui.pager.BaseListAdapter;
import com.taobao.taoban.util.CollectionUtil;

import java.util.List;

public class NewProductFragment extends HeaderSlideFragment {

    protected BaseListAdapter adapter;

    protected ListView listView;

    private int page;

    private LoadingStateView emptyState;

    private View emptyView;

    /**
     * Set whenever this class starts a first-page load; once it is true, refresh starts another
     * load only while needsReload is set.
     */
    public boolean loading = false;

    /**
     * Parity carried from one markOddRows call to the next; it is reset to true only before a
     * first page, so appended pages continue the alternation.
     */
    boolean alternate = true;

    /**
     * Set when the first page comes back empty with status 0; onResume and refresh then load
     * again.
     */
    private boolean needsReload = false;// indicate it needs to reload

    private PullToRefreshBase.OnLastItemVisibleListener bottomLoadListener = new NewProductBottomListener(this);

    private PullToRefreshBase.OnRefreshListener refreshListener = new NewProductRefreshListener(this);

    private View.OnClickListener retryListener = new NewProductRetryListener(this);

    private View.OnTouchListener touchListener = new NewProductTouchListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.aitao_home_tab_new_product, container, false);

        this.pullListView = (PullToRefreshListView) view.findViewById(R.id.refreshableView);
        this.headerView = view.findViewById(R.id.rlList);

        emptyState = new LoadingStateView(view);

        this.listView = (ListView) this.pullListView.getRefreshableView();

        adapter = new NewProductAdapter(this.getActivity(), null, AitaoActivityUtil.TYPE_PROMOTION);
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(false);
        // The inner list takes the inherited header touch listener, while the pull-to-refresh
        // wrapper sends its touches to the gesture detector.
        listView.setOnTouchListener(headerTouchListener);
        pullListView.setOnTouchListener(touchListener);
        pullListView.setOnRefreshListener(refreshListener);
        pullListView.setOnLastItemVisibleListener(bottomLoadListener);
        pullListView.setOnScrollListener(scrollListener);
        this.emptyView = view.findViewById(R.id.find_shop);

        this.reloadIfVisible();
        return view;
    }

    /**
     * Returns false when the whole list already fits on screen.
     */
    @Override
    public boolean canPullHeader() {

        // Example: first visible 0, adapter count 8 and last visible 7 mean every row is on
        // screen, so the result is false; last visible 5, or any first visible above 0, keeps it
        // true.
        boolean isTop = true;
        int firstPos = listView.getFirstVisiblePosition();
        if (firstPos == 0) {
            int scrollCount = listView.getAdapter().getCount();
            int lastPos = listView.getLastVisiblePosition();

            if (firstPos == 0 && scrollCount - 1 == lastPos) {
                isTop = false;
            }

        }
        return isTop;
    }

    /**
     * Only entries with exactly three items take part, and they are flagged odd true, false, true
     * in turn; other entries keep their flag. Example: item counts 3, 2, 3, 3 with alternate true
     * give true, skip, false, true and leave alternate false.
     */
    private void markOddRows(List<NewPromShopInfo> shopInfos) {

        for (NewPromShopInfo info : shopInfos) {
            if (!CollectionUtil.isEmpty(info.getItems()) && info.getItems().size() == 3) {
                if (alternate) {
                    info.setOdd(true);
                    alternate = false;
                } else {
                    info.setOdd(false);
                    alternate = true;
                }
            }
        }
    }

    /**
     * Counts above 99 show maxBadgeText and counts of 0 or less an empty hint, so 150 gives
     * maxBadgeText and 7 gives "7"; the middle hint is always cleared.
     */
    private void updateUnreadBadges(NewPromShopInfoResult result) {
        if (this.activity.currentTab == AitaoHomeActivity.TAB_NEW) {
            // only update while current screen is active
            String aitaoCount = "";
            if (result.getAitaoUnreadCount() > 0) {
                aitaoCount = result.getAitaoUnreadCount() > 99 ? maxBadgeText : String
                        .valueOf(result.getAitaoUnreadCount());
            }

            String personCount = "";
            if (result.getPromotionUnreadCount() > 0) {
                personCount = result.getPromotionUnreadCount() > 99 ? maxBadgeText
                        : String.valueOf(result.getPromotionUnreadCount());
            }

            this.activity.setTabHints(aitaoCount, "", personCount);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return only after an empty result, and only while the new tab is current.
        if (needsReload) {
            if (this.activity.currentTab == AitaoHomeActivity.TAB_NEW) {
                this.showProgressDialog();
                new NewProductLoadTask().execute();
                loading = true;
            }
        }

    }

    /**
     * Starts a first-page load with the progress dialog only when the activity flags this tab as
     * selected.
     */
    public void reloadIfVisible() {
        if (activity.newSelected) {
            this.showProgressDialog();
            new NewProductLoadTask().execute();
            loading = true;
        }
    }

    /**
     * At most one load starts: a load started for needsReload sets loading, which skips the second
     * check, and with neither flag set the second check loads. The header margin is reset in every
     * case.
     */
    public void refresh() {
        if (needsReload) {
            this.showProgressDialog();
            new NewProductLoadTask().execute();
            loading = true;
        }
        if (!loading) {
            this.showProgressDialog();
            new NewProductLoadTask().execute();
            loading = true;
        }
        this.resetHeaderMargin();
    }

    public NewPromShopInfoResult fetchPage(int page, int pageSize) {
        return FeedApi.getInstance().fetchNewShops(1, page, pageSize);
    }

    public class NewProductLoadTask extends AsyncTask<Boolean, Integer, NewPromShopInfoResult> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected NewPromShopInfoResult doInBackground(Boolean... params) { return loadFirstPage(params); }

        protected NewPromShopInfoResult loadFirstPage(Boolean... params) {
            // The page counter restarts here, so the next NewProductMoreTask asks for page 2.
            page = 1;
            return fetchPage(page, 10);
        }

        /**
         * Runs on the UI thread after the fetch. Mode BOTH turns on the footer loading layout that
         * NewProductBottomListener checks, so further pages load only while the server reports
         * more; PULL_FROM_START leaves only the pull refresh.
         */
        protected void showFirstPage(NewPromShopInfoResult data) {
            NewProductFragment.this.dismissProgressDialog();
            needsReload = false;
            emptyView.clearAnimation();
            emptyView.setVisibility(View.GONE);
            if (pullListView != null) {
                pullListView.onRefreshComplete();
            }
            // Badges change only for a successful first page (status 0).
            if (page == 1 && data != null && data.status == 0) {
                updateUnreadBadges(data);
            }
            // set has more or not
            if (data.isHasMore()) {
                pullListView.setMode(PullToRefreshBase.Mode.BOTH);

            } else {

                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // Non-empty shops win over any status, and showErrorToast still receives the status.
            // Otherwise, empty shops with status 0 show the shaking empty view and set
            // needsReload, -97 hides the list behind a failure view, -94 adds only a retry button
            // and leaves the list visibility unchanged, and any other status shows server busy.
            if (CollectionUtil.isNotEmpty(data.getShops())) {
                showErrorToast(data.status);
                emptyState.hide();
                pullListView.setVisibility(View.VISIBLE);

                List<NewPromShopInfo> infos = data.getShops();
                // Restarts the parity so the first qualifying row of a fresh list is odd.
                alternate = true;
                markOddRows(infos);
                adapter.getItems().clear();
                adapter.addAll(infos);
                adapter.notifyDataSetChanged();

                // Scrolls back to the top, since the list contents were replaced.
                listView.setSelection(0);
            } else if (data.status == 0 && CollectionUtil.isEmpty(data.getShops())) {
                pullListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.startAnimation(shakeAnimation);
                emptyState.showEmpty("亲，暂时没有上新宝贝\n去发现好店吧", R.drawable.icon_empty);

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

        @Override
        protected void onPostExecute(NewPromShopInfoResult result) { showFirstPage(result); }
    }

    class NewProductMoreTask extends AsyncTask<Boolean, Integer, NewPromShopInfoResult> {

        @Override
        protected void onPreExecute() {
            pullListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        protected NewPromShopInfoResult loadNextPage(Boolean... params) {
            // Incremented on the background thread before the fetch, so after a first page this
            // asks for page 2.
            ++page;

            return fetchPage(page, 10);
        }

        @Override
        protected NewPromShopInfoResult doInBackground(Boolean... params) { return loadNextPage(params); }

        /**
         * The mode is set first so bottom loads stop once the server reports no more pages. New
         * entries go through markOddRows without resetting alternate, so the odd pattern continues
         * across pages, and an empty page only shows the status toast.
         */
        protected void appendPage(NewPromShopInfoResult data) {
            if (data.isHasMore()) {
                pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {

                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (pullListView != null) {
                pullListView.onRefreshComplete();
            }
            if (data != null && CollectionUtil.isNotEmpty(data.getShops())) {

                List<NewPromShopInfo> infos = data.getShops();
                markOddRows(infos);

                adapter.addAll(infos);
                adapter.notifyDataSetChanged();
            } else {
                showErrorToast(data.status);
            }
        }

        @Override
        protected void onPostExecute(NewPromShopInfoResult result) {
            appendPage(result);

        }
    }

}
