/*
 * Shows a paged list of rates for a keyword, loading pages in the background and appending them to
 * a shared adapter. The first page loads on resume while initialLoad is set, and later pages load
 * when LoadMoreListener sees the list at its bottom while adapter.pageIndex is still below
 * totalPages. RateLoadTask advances adapter.pageIndex before the request and rolls it back on
 * failure. It holds scrollListener.loading true from the start of a fetch until the result is
 * handled, so the scroll listener starts no further load meanwhile. Failures on a first-page load
 * show through the LoadingStateView, while failures on later pages only restore the counter.
 */
package com.taobao.taoban.aitao.ui.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.taobao.taoban.R;
import com.taobao.taoban.aitao.manager.AitaoItemApi;
import com.taobao.taoban.aitao.model.RateList;
import com.taobao.taoban.aitao.ui.adapter.RateListAdapter;
import com.taobao.taoban.aitao.ui.scroll.BottomScrollListener;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.util.ImageSizeUtil;

public class RateListFragment extends AbstractListFragment {
    public interface RefreshListener {
        void onFirstLoad();
    }

    /**
     * Fixed 20 sent to fetchRates as a separate argument next to the pageSize given to the
     * constructor.
     */
    private final int PAGE_SIZE = 20;

    private String keyword;
    private int pageSize;
    /**
     * Set to Integer.MAX_VALUE on each refresh before the response arrives, then to the server's
     * totalPage; LoadMoreListener and the footer both compare adapter.pageIndex against it.
     */
    private int totalPages;
    private RefreshListener refreshListener;
    private RateListAdapter adapter;
    private View rootView;
    private LoadingStateView paramHolder;

    private View.OnClickListener clickListener = new ReloadCommentsListener(
            RateListFragment.this);
    /**
     * True until a load's onPreExecute runs; a first-page network failure sets it back so the next
     * onResume retries.
     */
    private boolean initialLoad = true;

    private LoadMoreListener scrollListener;

    /**
     * setState has no case for this value, so it records the state without changing the
     * LoadingStateView.
     */
    final private int stateNoRates = 0;
    final private int stateNetError = 1;
    final private int stateSysError = 2;

    /**
     * -1 matches no case in setState, so createContentView shows nothing until a load records an
     * error state.
     */
    private int state = -1;

    @Override
    public ListAdapter createAdapter() {
        return getAdapter();
    }

    /**
     * Android recreates fragments through this constructor; it leaves keyword null and pageSize 0,
     * since setParams is not called.
     */
    public RateListFragment() {
    }

    public RateListFragment(String sortType, int pageSize, String keyword,
            ScrollView scrollView, View topView, View view) {
        super(scrollView, topView, view);
        setParams(sortType, pageSize, keyword);
    }

    private void setParams(String sortType, int pageSize, String keyword) {
        this.pageSize = pageSize;
        this.keyword = keyword;
        // Only sort type "C" adds 45 dp to extraHeight; other types leave it unchanged.
        if ("C".equals(sortType)) {
            extraHeight = ImageSizeUtil.dpToPx(45.0F);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.padding = 0;
        // The footer starts invisible and is handed to LoadMoreListener here, so the scroll
        // listener exists before onCreateView attaches it.
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.refresh_bottom_item, null);
        adapter = getAdapter();
        footerView.setVisibility(View.INVISIBLE);
        scrollListener = new LoadMoreListener(footerView);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.aitao_item_param_list,
                container, false);
        paramHolder = new LoadingStateView(contentView);
        // Reapplies the last recorded state to the new LoadingStateView, so an error recorded
        // before the view was rebuilt appears again; setState needs paramHolder, which exists only
        // from this point on.
        setState(state);
        return contentView;
    }

    @Override
    public void setupList(ListView listView) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // listView is available only after super.onCreateView returns, so the listener is attached
        // afterwards.
        listView.setOnScrollListener(scrollListener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialLoad) {
            new RateLoadTask().execute(true);
        }
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
        case stateNetError:
            paramHolder.showNetworkError(new RetryCommentsListener(this));
            break;
        case stateSysError:
            paramHolder.showServerBusy(new MoreCommentsListener(this));
            break;
        }
    }

    class RateLoadTask extends AsyncTask<Boolean, Void, RateList> {
        private boolean refresh = false;
        private int pageNo;

        @Override
        protected RateList doInBackground(Boolean... refreshs) {
            return loadRates(refreshs);
        }

        @Override
        protected void onPostExecute(RateList result) {
            showRates(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (initialLoad) {
                if (refreshListener != null) {
                    refreshListener.onFirstLoad();
                }
                initialLoad = false;
            }
        }

        protected RateList loadRates(Boolean... refreshs) {
            // Runs on the background thread at the start of every fetch; showRates clears it on
            // both success and failure.
            scrollListener.loading = true;
            // The Boolean argument is required; true resets to page 1, false fetches the page
            // after adapter.pageIndex.
            refresh = refreshs[0];
            if (refresh) {
                adapter.pageIndex = 1;
                totalPages = Integer.MAX_VALUE;
                pageNo = 1;
            } else {
                // Example: pageIndex 2 before a load-more gives pageNo 2 and a request for page 3;
                // on failure pageIndex goes back to 2.
                pageNo = adapter.pageIndex;
                adapter.pageIndex++;
            }
            // The request uses adapter.pageIndex after it has been updated, not pageNo.
            return AitaoItemApi.getInstance().fetchRates(keyword, pageSize,
                    adapter.pageIndex, PAGE_SIZE);
        }

        protected void showRates(RateList result) {
            super.onPostExecute(result);
            paramHolder.hide();
            // A non-zero status is a failed request; only a refresh shows an error state, and an
            // mtopRet matching neither known code shows none.
            if (result.status != 0) {
                scrollListener.loading = false;
                // Roll the page counter back to the page before this request
                ((RateListAdapter) RateListFragment.super.adapter).pageIndex = pageNo;
                if (refresh) {
                    if (result.mtopRet != null) {
                        if (result.mtopRet.contains("NO_RATES")) {
                            setState(stateNoRates);
                        } else if (result.mtopRet
                                .contains("FAIL_SYS_HSF_INVOKE_ERROR")) {
                            setState(stateSysError);
                        }
                    } else {
                        // A null mtopRet is treated as a network failure; re-arming initialLoad
                        // makes the next onResume request page 1 again.
                        initialLoad = true;
                        setState(stateNetError);
                    }
                }
            } else {
                if (refresh) {
                    // Only a refresh takes totalPage from the server; load-more responses keep the
                    // stored count.
                    totalPages = result.totalPage;
                }
                // Example: a totalPage of 3 shows the footer after pages 1 and 2 and hides it once
                // pageIndex reaches 3.
                if (adapter.pageIndex < totalPages) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.INVISIBLE);
                }
                adapter.addContents(result.rateList);
                scrollListener.loading = false;
            }
        }
    }

    class LoadMoreListener extends BottomScrollListener {
        public LoadMoreListener(View footerView) {
            super(footerView);
        }

        @Override
        public void onReachBottom() {
            // The loading flag already blocks calls during a fetch; this check stops requests
            // beyond the last known page.
            if (adapter.pageIndex < totalPages) {
                new RateLoadTask().execute(false);
            }
        }
    }

    /**
     * Returns the base class adapter when it is set; otherwise it builds a new one on each call,
     * which is why onCreate keeps the one it gets in the adapter field.
     */
    public RateListAdapter getAdapter() {
        return super.adapter == null ? new RateListAdapter(getActivity(), null,
                pageSize) : (RateListAdapter) super.adapter;
    }
}
