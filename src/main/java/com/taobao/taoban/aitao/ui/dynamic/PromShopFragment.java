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
import com.taobao.taoban.aitao.manager.FeedApi;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.NewPromShopInfo;
import com.taobao.taoban.aitao.result.NewPromShopInfoResult;
import com.taobao.taoban.aitao.ui.activity.AitaoHomeActivity;
import com.taobao.taoban.aitao.ui.adapter.NewProductAdapter;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.ui.pager.BaseListAdapter;
import com.taobao.taoban.util.CollectionUtil;

import java.util.List;

/**
 * Promotion shop list with pull-to-refresh, bottom paging of 10 shops and empty/error states.
 */
public class PromShopFragment extends HeaderSlideFragment {
	protected BaseListAdapter shopAdapter;
	protected ListView listView;
	private LoadingStateView stateView;
	public boolean loadingFlag = false;
	private View findShopView;
	private boolean oddToggle = true;
	private boolean needsRetry = false;
	private PullToRefreshBase.OnLastItemVisibleListener bottomLoadListener = new BottomLoadListener(this);
    private PullToRefreshBase.OnRefreshListener refreshListener = new RefreshListener(this);
	private int pageIndex;
	private View.OnClickListener reloadListener = new ReloadClickListener(this);
	private View.OnTouchListener touchListener = new TouchForwarder(this);

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View pullLayout = inflater.inflate(R.layout.aitao_home_tab_prom,
				container, false);
		pullListView = (PullToRefreshListView) pullLayout
				.findViewById(R.id.refreshableView);
		headerView = pullLayout.findViewById(R.id.rlList);
		stateView = new LoadingStateView(pullLayout);
		listView = (ListView) pullListView.getRefreshableView();
		shopAdapter = new NewProductAdapter(getActivity(),
				null, AitaoActivityUtil.TYPE_HOT);
		listView.setAdapter(shopAdapter);
		listView.setScrollingCacheEnabled(false);
		listView.setOnTouchListener(headerTouchListener);
		pullListView.setOnTouchListener(touchListener);
		pullListView.setOnRefreshListener(refreshListener);
		pullListView.setOnLastItemVisibleListener(bottomLoadListener);
		findShopView = pullLayout.findViewById(R.id.find_shop);
		pullListView.setOnScrollListener(headerScrollListener);
		loadFirstPage();
		return pullLayout;
	}

	// 列表全部可见时返回false
	public boolean canPullHeader(){
        boolean canPullHeader = true;
        // Header pulling stays allowed unless the whole list fits on screen, from the first to the
        // last item.
        if(listView.getFirstVisiblePosition() == 0){
            int count = listView.getAdapter().getCount();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            canPullHeader = !(listView.getFirstVisiblePosition() == 0 && count-1 == lastVisiblePosition);
 
        }
        return canPullHeader;
    }
	
	public void onResume() {
		super.onResume();
		// Retries after an empty or failed result only when the promo tab is current.
		if (this.needsRetry && this.activity.currentTab == AitaoHomeActivity.TAB_PROMO) {
			showProgressDialog();
			new FetchShopsTask().execute();
			loadingFlag = true;
		}
	}

	public void reload() {
		// A pending retry can start one load, then the loadingFlag check prevents a second one.
		if (this.needsRetry) {
			showProgressDialog();
			new FetchShopsTask().execute();
			loadingFlag = true;
		}
		if (!loadingFlag) {
			showProgressDialog();
			new FetchShopsTask().execute();
			loadingFlag = true;
		}
		this.resetHeaderMargin();
	}

	public void loadFirstPage() {
		if (this.activity.promoSelected) {
			showProgressDialog();
			new FetchShopsTask().execute();
			loadingFlag = true;
		}
	}
	
	// 更新推荐页面的小红点和爱淘宝页面的小红点
	private void updateUnread(NewPromShopInfoResult result){
		if(activity.currentTab == AitaoHomeActivity.TAB_PROMO){
			String tgUnreadCount = "";
			String rcmdUnreadCount = "";
			// Counts above 99 show maxBadgeText; zero or less shows an empty badge.
			if(result.getAitaoUnreadCount() > 0){
		        tgUnreadCount = String.valueOf(result.getAitaoUnreadCount());
		        if(result.getAitaoUnreadCount() > 99){
		        	tgUnreadCount = maxBadgeText;
		        }
		    }
			if(result.getNewUnreadCount() > 0){
				rcmdUnreadCount = String.valueOf(result.getNewUnreadCount());
				if(result.getNewUnreadCount() > 99){
					rcmdUnreadCount = maxBadgeText;
				}
			}
			activity.setTabHints(tgUnreadCount, rcmdUnreadCount, "");
		}
	}

	public NewPromShopInfoResult fetchShops(int pageIndex, int pageCount) {
		FeedApi feedApi = FeedApi.getInstance();
		return feedApi.fetchPromShops(2, pageIndex,pageCount);
	}

	class LoadMoreShopsTask extends AsyncTask<Boolean, Void, NewPromShopInfoResult> {

		@Override
		protected void onPreExecute() {
			PromShopFragment.this.pullListView.setVisibility(View.VISIBLE);
			PromShopFragment.this.findShopView.setVisibility(View.GONE);
		}

		@Override
		protected NewPromShopInfoResult doInBackground(Boolean... params) {
			// Incremented on the background thread before fetching, so page 1 is followed by page
			// 2.
			PromShopFragment.this.pageIndex ++;
			return fetchShops(pageIndex, 10);
		}

		@Override
		protected void onPostExecute(NewPromShopInfoResult result) {
			appendShops(result);
		}

		protected void appendShops(NewPromShopInfoResult result) {
			if (result.isHasMore()) {
				PromShopFragment.this.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				PromShopFragment.this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// pullListView was already used above, so this check cannot prevent a crash there.
			if (PromShopFragment.this.pullListView != null){
				PromShopFragment.this.pullListView.onRefreshComplete();
			}
			if (result != null && CollectionUtil.isNotEmpty(result.getShops())) {
				List<NewPromShopInfo> shops = result.getShops();
				markOddShops(shops);

				PromShopFragment.this.shopAdapter.addAll(shops);
				PromShopFragment.this.shopAdapter.notifyDataSetChanged();
			} else {
				// Null or empty results go to the error toast, and the existing list is kept.
				showErrorToast(result.status);
			}
		}
	}
	
	class FetchShopsTask extends AsyncTask<Boolean, Void, NewPromShopInfoResult> {

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected NewPromShopInfoResult doInBackground(Boolean... params) {
			// A full refresh always restarts at page 1 before fetching.
			PromShopFragment.this.pageIndex = 1;
			return fetchShops(pageIndex, 10);
		}

		@Override
		protected void onPostExecute(NewPromShopInfoResult result) {
			applyShops(result);
		}
		
		protected void applyShops(NewPromShopInfoResult result) {
			PromShopFragment.this.dismissProgressDialog();
			PromShopFragment.this.needsRetry = false;
			PromShopFragment.this.findShopView.clearAnimation();
			PromShopFragment.this.findShopView.setVisibility(View.GONE);
			if (PromShopFragment.this.pullListView != null) {
				PromShopFragment.this.pullListView.onRefreshComplete();
			}
			if (pageIndex == 1 && result != null && result.status == 0) {
				updateUnread(result);
			}
			
			// Reads result without a null check, so a null result fails here.
			if (result.isHasMore()) {
				PromShopFragment.this.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				PromShopFragment.this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			if (CollectionUtil.isNotEmpty(result.getShops())) {
				showErrorToast(result.status);
				PromShopFragment.this.stateView.hide();
				PromShopFragment.this.pullListView.setVisibility(View.VISIBLE);

				List<NewPromShopInfo> shops = result.getShops();
				// Resets the alternation so the first three-item shop of a new list is odd.
				oddToggle = true;
				markOddShops(shops);
				PromShopFragment.this.shopAdapter.getItems().clear();
				PromShopFragment.this.shopAdapter.addAll(shops);
				PromShopFragment.this.shopAdapter.notifyDataSetChanged();
				PromShopFragment.this.listView.setSelection(0);
			} else if (result.status == 0 && CollectionUtil.isEmpty(result.getShops())) {
				PromShopFragment.this.pullListView.setVisibility(View.GONE);
				PromShopFragment.this.findShopView.setVisibility(View.VISIBLE);
				PromShopFragment.this.findShopView.startAnimation(shakeAnimation);
				PromShopFragment.this.stateView.showEmpty("亲，暂时没有促销宝贝\n去发现好店吧", R.drawable.icon_empty);
				// An empty result makes the next resume or reload fetch again.
				needsRetry = true;
			} else if (result.status == -97) {// 网络错误
				PromShopFragment.this.pullListView.setVisibility(View.GONE);
				PromShopFragment.this.stateView.showFailure(reloadListener,"亲，网络貌似不给力啊", "重新加载", R.drawable.icon_wifi);
			} else if(result.status == -94){
				// Status -94 only swaps in the retry button and keeps the list visible.
				PromShopFragment.this.stateView.showRetryButton(reloadListener, "重新加载");
			} else{
				PromShopFragment.this.pullListView.setVisibility(View.GONE);
				PromShopFragment.this.stateView.showServerBusy(reloadListener);
			}
		}
	}

	/**
	 * Alternates the odd flag across shops with exactly three items; oddToggle carries over
	 * between appended pages.
	 */
	private void markOddShops(List<NewPromShopInfo> shops){
		for (NewPromShopInfo shop  : shops) {
			if (!CollectionUtil.isEmpty(shop.getItems()) && shop.getItems().size() == 3) {
				if (oddToggle) {
					shop.setOdd(true);
					oddToggle = false;
				} else {
					shop.setOdd(false);
					oddToggle = true;
				}
			}
		}
	}
}
