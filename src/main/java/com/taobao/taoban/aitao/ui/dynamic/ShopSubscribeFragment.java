/*
 * Shows the user's subscribed shops two to a row in a pull-to-refresh list, with empty, failure
 * and busy states. Each view creation starts ShopSubscribeLoadTask, which fetches page 1 of 20 and
 * replaces the adapter rows, and ShopSubscribeMoreTask advances the shared page counter and
 * appends. mergeCells turns the flat list of cells into rows and, for later pages, first fills a
 * half-empty last row. The listener classes start the tasks on a pull, on reaching the bottom and
 * on a retry tap, and the requested and needsReload flags decide when onResume and reload start
 * another first-page load.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.taoban.R;
import com.taobao.taoban.aitao.manager.ShopSubscribeApi;
import com.taobao.taoban.aitao.model.ShopSubscribeCell;
import com.taobao.taoban.aitao.model.ShopSubscribeItem;
import com.taobao.taoban.aitao.result.MyShopSubscribeResult;
import com.taobao.taoban.aitao.ui.adapter.ShopSubscribeAdapter;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.ui.findshop.BaseFragment;
import com.taobao.taoban.ui.pager.BaseListAdapter;
import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopSubscribeFragment extends BaseFragment {

    protected BaseListAdapter adapter;

    protected ListView listView;

    /**
     * Package-private so ShopSubscribeTouchListener can feed it; built in onCreate.
     */
    GestureDetector gestureDetector;

    private LoadingStateView emptyState;

    /**
     * Cached in onCreate and used as the toast context in showError.
     */
    private Activity activity;

    protected Animation shakeAnimation;

    /**
     * Set when the first page comes back empty with status 0; onResume and reload then load again.
     */
    private boolean needsReload = false;// indicate it needs to reload

    private int page;

    /**
     * Set each time a first-page load starts here, including the one from onCreateView.
     */
    private boolean requested;

    private PullToRefreshBase.OnLastItemVisibleListener bottomLoadListener = new ShopSubscribeBottomListener(this);

    /**
     * Package-private so ShopSubscribeBottomListener can read its mode.
     */
    PullToRefreshListView refreshListView;

    private View loadingView;

    private PullToRefreshBase.OnRefreshListener refreshListener = new ShopSubscribeRefreshListener(this);

    private View.OnClickListener retryListener = new ShopSubscribeRetryListener(this);

    private View.OnTouchListener touchListener = new ShopSubscribeTouchListener(this);

    private GestureDetector.OnGestureListener gestureListener = new ShopSubscribeGestureListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(getActivity(), gestureListener);
        this.activity = this.getActivity();
        shakeAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.shake);
        // The shake repeats without end and reverses on each cycle until the animation is cleared.
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.aitao_my_subscribe, container, false);
        this.refreshListView = (PullToRefreshListView) view.findViewById(R.id.refreshableView);

        emptyState = new LoadingStateView(view);
        this.listView = (ListView) this.refreshListView.getRefreshableView();
        adapter = new ShopSubscribeAdapter(this.getActivity(), null);
        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.color.transparent);
        listView.setCacheColorHint(R.color.transparent);
        listView.setSelector(R.color.transparent);
        listView.setScrollingCacheEnabled(false);
        // The same listener on the inner list and on its wrapper sends the touches of both views
        // to the gesture detector.
        listView.setOnTouchListener(touchListener);
        refreshListView.setOnTouchListener(touchListener);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnLastItemVisibleListener(bottomLoadListener);
        loadingView = view.findViewById(R.id.ivDirecting);
        // Every view creation starts a first-page load, so the list is fetched again whenever the
        // view is rebuilt.
        this.showProgressDialog();
        new ShopSubscribeLoadTask().execute();
        requested = true;

        return view;
    }

    /**
     * Asks ShopSubscribeApi for the given page at 20 entries per page.
     */
    public MyShopSubscribeResult fetchPage(int page, int pageSize) {
        return ShopSubscribeApi.getInstance().fetchSubscribedShops(page, 20);
    }

    // to adapt two shops in one row ,pair the data ,
    // if new page's first cell can be paired with the last element of old shoplist
    // then move it into that row;otherwise just add them

    /**
     * @param cells
     * @param firstPage first page or not
     */
    protected List<ShopSubscribeItem> mergeCells(List<ShopSubscribeCell> cells, boolean firstPage) {
        // Example: the last row holds A with no right cell and the new page is B, C, D. A gets B
        // as its right cell, B is removed from the passed list, and pairCells makes one row of C
        // and D. The last row is changed in place, so the later notifyDataSetChanged redraws it.
        if (!firstPage) {
            List<ShopSubscribeItem> items = adapter.getItems();
            if (items != null && items.size() > 0) {
                ShopSubscribeItem lastRow = items.get(items.size() - 1);
                if (lastRow.right == null) {
                    lastRow.right = cells.get(0);
                    cells.remove(0);
                }
            }
        }
        return pairCells(cells);
    }

    private List<ShopSubscribeItem> pairCells(List<ShopSubscribeCell> cells) {
        List<ShopSubscribeItem> list = new ArrayList<ShopSubscribeItem>();
        int size = cells.size();
        // Odd sizes round up so the last cell still gets a row. Example: 5 cells give iterateTo 6
        // and rows (0,1), (2,3), (4, none); 4 cells give two full rows, and 0 cells give an empty
        // list.
        int iterateTo = (size % 2 == 0) ? size : size + 1;
        for (int i = 0; i < iterateTo; i += 2) {
            ShopSubscribeItem item = new ShopSubscribeItem();
            item.left = cells.get(i);
            if (i + 1 < size) {
                item.right = cells.get(i + 1);
            }
            list.add(item);
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return only after an empty first page.
        if (needsReload) {
            this.showProgressDialog();
            new ShopSubscribeLoadTask().execute();
            requested = true;
        }
    }

    /**
     * At most one load starts: a load started for needsReload sets requested, which skips the
     * second check.
     */
    public void reload() {
        if (needsReload) {
            this.showProgressDialog();
            new ShopSubscribeLoadTask().execute();
            requested = true;
        }
        if (!requested) {
            this.showProgressDialog();
            new ShopSubscribeLoadTask().execute();
            requested = true;
        }
    }

    class ShopSubscribeLoadTask extends AsyncTask<Boolean, Integer, MyShopSubscribeResult> {

        @Override
        protected void onPreExecute() {
        }

            protected MyShopSubscribeResult loadFirstPage(Boolean... params) {
            // The page counter restarts here, so the next ShopSubscribeMoreTask asks for page 2.
            page = 1;
            return fetchPage(page, 20);
        }

        @Override
        protected MyShopSubscribeResult doInBackground(Boolean... params) { return loadFirstPage(params); }

        /**
         * Runs on the UI thread. Mode BOTH turns on the footer loading layout that
         * ShopSubscribeBottomListener checks, so further pages load only while the server reports
         * more.
         */
        protected void showFirstPage(MyShopSubscribeResult data) {
            ShopSubscribeFragment.this.dismissProgressDialog();
            needsReload = false;
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            if (data.isHasMore()) {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {

                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (refreshListView != null) {
                refreshListView.onRefreshComplete();
            }
            // Non-empty shops win over any status, and showError may still toast it. Otherwise,
            // empty shops with status 0 show the empty state and set needsReload, -97 hides the
            // list behind a failure view, -94 adds only a retry button, and any other status shows
            // server busy.
            if (data != null && CollectionUtil.isNotEmpty(data.getShopList())) {
                showError(data.status);
                emptyState.hide();
                refreshListView.setVisibility(View.VISIBLE);

                // A first page is paired from scratch, ignoring the rows that are about to be
                // cleared.
                List<ShopSubscribeItem> items = mergeCells(data.getShopList(), true);

                adapter.getItems().clear();
                adapter.addAll(items);
                adapter.notifyDataSetChanged();
            } else if (data.status == 0 && CollectionUtil.isEmpty(data.getShopList())) {
                refreshListView.setVisibility(View.GONE);
                emptyState.showEmpty("亲，还没有关注任何店铺\n小伙伴们都惊呆了\n赶快去关注", R.drawable.icon_empty);
                needsReload = true;
            } else if (data.status == -97) {
                refreshListView.setVisibility(View.GONE);
                emptyState.showFailure(retryListener, "亲，网络貌似不给力啊", "重新加载", R.drawable.icon_wifi);
            } else if (data.status == -94) {
                emptyState.showRetryButton(retryListener, "重新加载");
            } else {
                refreshListView.setVisibility(View.GONE);
                emptyState.showServerBusy(retryListener);
            }
        }

        @Override
            protected void onPostExecute(MyShopSubscribeResult result) {
            showFirstPage(result);
        }

    }

    class ShopSubscribeMoreTask extends AsyncTask<Boolean, Integer, MyShopSubscribeResult> {

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.GONE);
        }

        protected MyShopSubscribeResult loadNextPage(Boolean... params) {
            // Incremented on the background thread before the fetch, so after a first page this
            // asks for page 2.
            ++page;

            return fetchPage(page, 20);
        }

        @Override
        protected MyShopSubscribeResult doInBackground(Boolean... params) { return loadNextPage(params); }

        /**
         * Passing false lets mergeCells fill a half-empty last row before the new rows are
         * appended; an empty page only reaches showError.
         */
        protected void appendPage(MyShopSubscribeResult data) {
            if (data.isHasMore()) {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            if (refreshListView != null) {
                refreshListView.onRefreshComplete();
            }
            if (data != null && CollectionUtil.isNotEmpty(data.getShopList())) {
                List<ShopSubscribeItem> items = mergeCells(data.getShopList(), false);
                adapter.addAll(items);
                adapter.notifyDataSetChanged();
            } else {
                showError(data.status);
            }
        }

        @Override
            protected void onPostExecute(MyShopSubscribeResult result) {
            appendPage(result);

        }
    }

    /**
     * Toasts only for -97, -1 and -96, the last two with the same message; any other status, 0
     * included, shows nothing.
     */
    public void showError(int status) {
        if (status == -97) {
            ViewUtil.showToast(activity, "亲，网络貌似不给力啊");
        } else if (status == -1) {
            ViewUtil.showToast(activity, "加载失败了\n技术猿正在努力修复");
        } else if (status == -96) {
            ViewUtil.showToast(activity, "加载失败了\n技术猿正在努力修复");
        }
    }
}
