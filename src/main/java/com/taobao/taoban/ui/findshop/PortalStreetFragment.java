/*
 * Shows a paged shop feed in a pull-to-refresh list below an action bar with a category picker, an
 * avatar and a QR-code button. RefreshTask loads page 1 of the selected category and rebuilds the
 * adapter with a header row plus optional activity and buyer-show rows; it runs on view creation,
 * on retry, on a category change and on qualifying resumes. LoadMoreTask appends later pages at
 * the list end, which is allowed only while the mode set from hasMore shows the footer. The
 * listener classes beside this one read and write its package-private fields.
 */
package com.taobao.taoban.ui.findshop;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.aitao.ui.adapter.ShopFeedAdapter;
import com.taobao.taoban.aitao.ui.state.LoadingStateView;
import com.taobao.taoban.manager.PortalStreetManager;
import com.taobao.taoban.model.BaseInfo;
import com.taobao.taoban.model.BuyerShowDO;
import com.taobao.taoban.model.BuyerShowDOList;
import com.taobao.taoban.model.PortalStreetDO;
import com.taobao.taoban.model.PortalStreetHeaderItem;
import com.taobao.taoban.model.PortalStreetNewActivityInfo;
import com.taobao.taoban.model.PortalStreetNewActivityInfoWrapper;
import com.taobao.taoban.model.PortalStreetRecommendTitle;
import com.taobao.taoban.model.PortalStreetShopInfo;
import com.taobao.taoban.model.PortalStreetShopInfoActivity;
import com.taobao.taoban.model.PortalStreetShopInfoBuyershow;
import com.taobao.taoban.model.PortalStreetUserInfo;
import com.taobao.taoban.ui.view.spinner.SpinnerPopupWindow;
import com.taobao.taoban.ui.widget.HomeActionBar;
import com.taobao.taoban.util.CollectionUtil;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.ViewUtil;

import java.util.Date;
import java.util.List;

public class PortalStreetFragment extends BaseFragment {
    private static final String TAG = "PortalStreetFragment";

    /**
     * Labels indexed by selectedCategory; index 0 is the initial selection of both the field and
     * the popup.
     */
    static final String[] CATEGORIES = new String[] { "全部", "上新", "促销" };
    private RelativeLayout rootLayout;

    HomeActionBar actionBar;
    private ImageView qrCodeButton;

    TextView shopTypeText;
    SpinnerPopupWindow categoryPopup;

    private View avatarContainer;
    private ImageView avatarImage;
    private View unreadMsgView;
    private ImageView topBackground;
    private LoadingStateView statusView;
    private boolean isLoading=false;
    protected PullToRefreshListView refreshList;
    protected ShopFeedAdapter adapter;
    protected ListView listView;
    /**
     * Scroll state kept for PortalScrollListener: the first child's top at the previous callback,
     * the signed distance moved in the current direction, and that callback's first visible
     * position.
     */
    int lastScrollTop;
    int scrollDistance;
    int lastFirstVisibleItem;
    /**
     * Set by BuyerShowPortalTask and read when page 1 is rendered; buyerShowIndex is the adapter
     * position for the buyer-show row and is replaced only by a non-zero index from the result.
     */
    BuyerShowDOList buyerShowList = null;
    Integer buyerShowIndex = 4;
    int selectedCategory = 0;
    /**
     * Last page requested: reset to 1 by RefreshTask, advanced by LoadMoreTask and moved back on
     * status -97 or -94.
     */
    private int page = 1;
    /**
     * Alternation flag used by markOddShops; nothing resets it on refresh, so a new list continues
     * the alternation where the previous one stopped.
     */
    boolean isOddRow = true;
    /**
     * Set after the first page result arrives; before that, RefreshTask shows a progress dialog
     * and onResume does not refresh.
     */
    boolean isLoaded = false;

    /**
     * Starts at creation time and is updated when a page-1 result has a non-null object; onResume
     * and the scroll-to-top check measure elapsed time from it.
     */
    long lastRefreshTime = new Date().getTime();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "processing onCreate PortalStreetFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.portal_street, container, false);
        initViews(inflater, rootLayout);
        // initViews runs first because the task's callbacks use refreshList, adapter and
        // statusView.
        new PortalStreetFragment.RefreshTask().execute(new Boolean[0]);
        Log.i(TAG, "processing onCreateView PortalStreetFragment");
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only for a signed-in user, after the first load, and when more than 8 * 1000
        // ms have passed since lastRefreshTime; returning 5 s after a refresh does nothing.
        if (TaobanApplication.getCurrentUser() != null && !this.isLoading && isLoaded) {
            if ((new Date().getTime() - this.lastRefreshTime) > 8 * 1000) {
                new RefreshTask().execute(new Boolean[0]);

                TBS.d.a(CT.Button, "重新进入首页");
            }
        }
        Log.i(TAG, "processing onResume PortalStreetFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "processing onAttach PortalStreetFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "processing onActivityCreated PortalStreetFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "processing onStart PortalStreetFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "processing onPause PortalStreetFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "processing onStop PortalStreetFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "processing onDestroyView PortalStreetFragment");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "processing onDetach PortalStreetFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "processing onDestroy PortalStreetFragment");
    }

    private void initViews(LayoutInflater inflater, View rootView) {
        this.statusView = new LoadingStateView(rootView);

        actionBar = (HomeActionBar) rootView.findViewById(R.id.top_bar_part);

        qrCodeButton = (ImageView) actionBar.findViewById(R.id.two_dimension_code);
        qrCodeButton.setOnClickListener(new ScanBarcodeClickListener(this));

        shopTypeText = (TextView) actionBar.findViewById(R.id.street_shop_type);
        shopTypeText.setSelected(true);
        categoryPopup = new SpinnerPopupWindow(getActivity());
        // The popup starts at index 0 to match selectedCategory; CategorySelectListener keeps the
        // two in step afterwards.
        categoryPopup.setItems(CATEGORIES, 0);
        categoryPopup.setOnItemSelectedListener(new CategorySelectListener(this));
        shopTypeText.setOnClickListener(new CategoryMenuClickListener(this));

        avatarContainer = actionBar.findViewById(R.id.middle_avator);
        avatarImage = (ImageView) actionBar.findViewById(R.id.avator);
        unreadMsgView = actionBar.findViewById(R.id.has_unread_msg);
        avatarContainer.setOnClickListener(new MyTaoBaoClickListener(this));
        // top_bar的背景
        topBackground = (ImageView) actionBar.findViewById(R.id.portal_top_background);
        // 吸收主界面上的触摸事件用
        topBackground.setOnClickListener(new EmptyClickListener(this));

        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.refreshableView);
        this.statusView = new LoadingStateView(rootView);

        listView = (ListView) refreshList.getRefreshableView();
        adapter = new ShopFeedAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setScrollingCacheEnabled(true);
        // These three listeners are fields built during construction, so they exist before
        // onCreateView calls this method.
        refreshList.setOnRefreshListener(this.refreshListener);
        refreshList.setOnLastItemVisibleListener(this.bottomLoadListener);
        refreshList.setOnScrollListener(this.scrollListener);
    }

    /**
     * Only ever turns the unread marker on, so a later result without unread messages leaves it
     * visible. A non-blank avatar is copied to getCurrentUser(), which must then be non-null; a
     * null userInfo changes nothing.
     */
    public void showUserInfo(PortalStreetUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        mImageManager.loadCircleImage(userInfo.getAvator(), avatarImage, R.drawable.default_man_l,
                "_100x100.jpg", 100, new boolean[] { true });
        if(StringUtil.isNotBlank((CharSequence) userInfo.getAvator())){
            TaobanApplication.getCurrentUser().avatar = userInfo.getAvator();
        }
        if (userInfo.isHasUnreadMsg()) {
            unreadMsgView.setVisibility(View.VISIBLE);
        }
        if (userInfo.isInstallAward()) {
            loadAward();
        }
    }

    /**
     * Adds each picture's url and tms url to one activity row; returns null for a null wrapper or
     * when the row's size is 0, so the caller inserts nothing.
     */
    public PortalStreetShopInfoActivity buildActivity(PortalStreetNewActivityInfoWrapper activityWrapper) {
        if (activityWrapper == null) {
            return null;
        }

        PortalStreetShopInfoActivity activityInfo = new PortalStreetShopInfoActivity();
        List<PortalStreetNewActivityInfo> activities = activityWrapper.getPics();

        if (CollectionUtil.isNotEmpty(activities)) {
            for (PortalStreetNewActivityInfo activity : activities) {
                activityInfo.addActivity(activity.getUrl(), activity.getTmsUrl());
            }
        }

        if (activityInfo.size() == 0) {
            return null;
        }

        return activityInfo;
    }

    /**
     * Blocking request run on the tasks' background threads; it reads selectedCategory at call
     * time, so the category set when the request starts is the one sent.
     */
    public BaseInfo<PortalStreetDO> fetchPage(int page, int size){
        return PortalStreetManager.getInstance().getPortalStreets(this.selectedCategory,
                page, size);
    }
    private View.OnClickListener retryClickListener = new RetryClickListener(this);

    private PullToRefreshBase.OnLastItemVisibleListener bottomLoadListener = new BottomLoadListener(this);
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullRefreshListener(this);
    protected AbsListView.OnScrollListener scrollListener = new PortalScrollListener(this);
       /**
        * Toasts only for -97, -1 and -96, the last two with the same text; any other status,
        * including 0, shows nothing.
        */
       public void showError(int status) {
        if (status == -97) {
            ViewUtil.showToast(getActivity(), "亲，网络貌似不给力啊");
        } else if (status == -1) {
            ViewUtil.showToast(getActivity(), "加载失败了\n技术猿正在努力修复");
        } else if (status == -96) {
            ViewUtil.showToast(getActivity(), "加载失败了\n技术猿正在努力修复");
        }
    }

    /**
     * Only shops with exactly three items are marked, alternating true and false from the carried
     * isOddRow; item counts 3, 2, 3, 3 with isOddRow true give true, untouched, false, true, and
     * leave isOddRow false.
     */
    private void markOddShops(List<PortalStreetShopInfo> shops) {
        for (PortalStreetShopInfo shop : shops) {
            if (CollectionUtil.isEmpty(shop.getItems())) {
                continue;
            }

            if (shop.getItems().size() != 3) {
                continue;
            }

            if (isOddRow) {
                shop.setOdd(true);
                isOddRow = false;
            } else {
                shop.setOdd(false);
                isOddRow = true;
            }
        }
    }

    private void loadAward() {
        new FirstInstallAwardTask(this).execute();
    }

    private void loadBuyerShows() {
        new BuyerShowPortalTask(this).execute();
    }

    /**
     * Fills three image slots from the first paths and pads missing ones with empty strings: one
     * show gives (p0, "", ""), two give (p0, p1, ""), and three or more use the first three. Null
     * or empty input returns null.
     */
    private PortalStreetShopInfoBuyershow buildBuyerShow(BuyerShowDOList buyerShowList) {
        if (buyerShowList == null) {
            return null;
        }

        PortalStreetShopInfoBuyershow buyershowInfo = new PortalStreetShopInfoBuyershow();
        List<BuyerShowDO> buyerShows = buyerShowList.buyerShowDOList;

        if (!CollectionUtil.isNotEmpty(buyerShows)) {
            return null;
        }

        if (buyerShows.size() == 1) {
            buyershowInfo.setUrl1(buyerShows.get(0).path);
            buyershowInfo.setUrl2("");
            buyershowInfo.setUrl3("");
        } else if (buyerShows.size() == 2) {
            buyershowInfo.setUrl1(buyerShows.get(0).path);
            buyershowInfo.setUrl2(buyerShows.get(1).path);
            buyershowInfo.setUrl3("");
        } else {
            buyershowInfo.setUrl1(buyerShows.get(0).path);
            buyershowInfo.setUrl2(buyerShows.get(1).path);
            buyershowInfo.setUrl3(buyerShows.get(2).path);
            Log.v(TAG, buyerShows.get(0).path + " \n " + buyerShows.get(1).path + " \n "
                    + buyerShows.get(2).path);
        }
        buyershowInfo.setList(buyerShowList);

        return buyershowInfo;
    }

    /**
     * Page-1 load: onPreExecute shows a progress dialog only before the first load and starts a
     * buyer-show fetch; showFirstPage then replaces the adapter's contents with the new result.
     */
    public class RefreshTask extends AsyncTask<Boolean, Void, BaseInfo<PortalStreetDO>> {
        @Override
        protected BaseInfo<PortalStreetDO> doInBackground(Boolean... params) {
            return fetchFirstPage(params);
        }

        @Override
        protected void onPostExecute(BaseInfo<PortalStreetDO> result) {
            showFirstPage(result);
        }

        @Override
        protected void onPreExecute() {
            if (!isLoaded) {
                showProgressDialog();
            }

            loadBuyerShows();
        }

        protected BaseInfo<PortalStreetDO> fetchFirstPage(Boolean... params){
            page = 1;

            return fetchPage(page, 10);
        }

        protected void showFirstPage(BaseInfo<PortalStreetDO> result){
            // isLoaded becomes true whatever the outcome, so later refreshes skip the progress
            // dialog.
            dismissProgressDialog();
            PortalStreetFragment.this.isLoaded = true;

            if (refreshList != null) {
                refreshList.onRefreshComplete();
            }

            PortalStreetDO portalStreetDo = result.object;

            if (portalStreetDo != null) {
                 showUserInfo(portalStreetDo.userInfo);

                // PULL_FROM_END shows the footer that BottomLoadListener checks before loading
                // more; DISABLED stops further pages.
                if (portalStreetDo.hasMore()) {
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                if (result.status == 0 && CollectionUtil.isNotEmpty(portalStreetDo.getShops())) {
                    PortalStreetFragment.this.statusView.hide();
                    refreshList.setVisibility(View.VISIBLE);
                    List<PortalStreetShopInfo> shopInfos = portalStreetDo.getShops();

                    markOddShops(shopInfos);

                    // The adapter is cleared and refilled, so pages that LoadMoreTask loaded
                    // earlier are dropped.
                    adapter.resetItems();
                    adapter.addAll(shopInfos);

                    if (page == 1) {
                        adapter.add(0, new PortalStreetHeaderItem());
                        PortalStreetShopInfoBuyershow buyershowInfo = buildBuyerShow(buyerShowList);

                        // 先看看是不是设置了设置给第5个,如果没有,拿得到的第一个来用
                        if (buyershowInfo != null && shopInfos.size() > buyerShowIndex - 1) {
                            // The buyer-show row goes to buyerShowIndex when there are at least
                            // that many shops (size > index - 1); with index 4 and 10 shops the
                            // list is header, s1, s2, s3, buyer show, s4 and so on, while with 2
                            // shops the test fails and the row goes to position 1.
                            adapter.add(buyerShowIndex, buyershowInfo);
                        } else if (buyershowInfo != null && shopInfos.size() > 0) {
                            adapter.add(1, buyershowInfo);
                        }

                        PortalStreetShopInfoActivity activityInfo = buildActivity(portalStreetDo.activity);
                        if (activityInfo != null) {
                            // Inserted last at position 1, so it sits just under the header and
                            // pushes the buyer-show row down one: header, activity, s1, s2, s3,
                            // buyer show, s4 and so on.
                            adapter.add(1, activityInfo);
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // 距上次刷新超过三分钟才回到顶部
                    if ((new Date().getTime() - lastRefreshTime) > 3 * 60 * 1000) {
                        // 3 * 60 * 1000 is 180000 ms; a category change zeroes lastRefreshTime, so
                        // the list always returns to the top after one.
                        listView.setSelection(0);
                    }
                } else if (result.status == 0 && CollectionUtil.isEmpty(portalStreetDo.getShops())
                        && CollectionUtil.isNotEmpty(portalStreetDo.getRecommendShops())) {
                    // Own shops are empty but recommendations exist: the list is header, recommend
                    // title, then the recommended shops, with the buyer-show row placed by the
                    // same rule and no activity row.
                    adapter.resetItems();
                    adapter.add(0, new PortalStreetHeaderItem());
                    adapter.add(new PortalStreetRecommendTitle());

                    List<PortalStreetShopInfo> recommendShops = portalStreetDo.getRecommendShops();
                    markOddShops(recommendShops);
                    adapter.addAll(recommendShops);

                    PortalStreetShopInfoBuyershow buyershowInfo = buildBuyerShow(buyerShowList);
                    if (buyershowInfo != null && recommendShops.size() > buyerShowIndex - 1) {
                        adapter.add(buyerShowIndex, buyershowInfo);
                    } else if (buyershowInfo != null && recommendShops.size() > 0) {
                        adapter.add(1, buyershowInfo);
                    }

                    adapter.notifyDataSetChanged();
                } else if (result.status == -97) {
                    refreshList.setVisibility(View.GONE);
                    PortalStreetFragment.this.statusView.showFailure(PortalStreetFragment.this.retryClickListener,
                            "亲，网络貌似不给力啊", "重新加载", R.drawable.icon_wifi);
                } else if (result.status == -94) {
                    PortalStreetFragment.this.statusView.showRetryButton(PortalStreetFragment.this.retryClickListener,
                            "重新加载");
                } else {
                    refreshList.setVisibility(View.GONE);
                    PortalStreetFragment.this.statusView.showServerBusy(PortalStreetFragment.this.retryClickListener);
                }

                // Runs after every branch, so -97 gives both the failure view and a toast.
                showError(result.status);
                PortalStreetFragment.this.lastRefreshTime = new Date().getTime();
            } else {
                // A null object skips user info, mode, toast and the refresh-time update.
                refreshList.setVisibility(View.GONE);
                PortalStreetFragment.this.statusView.showServerBusy(PortalStreetFragment.this.retryClickListener);
            }
        }
    }

    /**
     * Appends the next page without a progress dialog and without touching the header, activity or
     * buyer-show rows already in the adapter.
     */
    class LoadMoreTask extends AsyncTask<Boolean, Void, BaseInfo<PortalStreetDO>> {
        @Override
        protected BaseInfo<PortalStreetDO> doInBackground(Boolean... params) {
            return loadNextPage(params);
        }

        @Override
        protected void onPostExecute(BaseInfo<PortalStreetDO> result) {
            showNextPage(result);
        }

        @Override
        protected void onPreExecute() {
            // Shows the list again, since a failed refresh may have hidden it.
            PortalStreetFragment.this.refreshList.setVisibility(View.VISIBLE);
        }

        protected BaseInfo<PortalStreetDO> loadNextPage(Boolean... params) {
            // The counter is advanced before the request and is rolled back when the request
            // fails on the network.
            page++;

            TBS.d.a(CT.Button, "我的街_下拉加载更多");
            BaseInfo<PortalStreetDO> result = fetchPage(page, 10);
            // At page 2 the request asks for page 3; a -97 or -94 result puts page back to 2 so
            // the next attempt asks for 3 again, while a null result keeps the advance.
            if (result != null && (result.status == -97 || result.status == -94)) {
                page--;
            }
            return result;
        }

        protected void showNextPage(BaseInfo<PortalStreetDO> result) {
            if (refreshList != null) {
                refreshList.onRefreshComplete();
            }

            PortalStreetDO portalStreetDo = result.object;

            // A null object only ends the footer loading and keeps the mode, so reaching the end
            // again can start another load.
            if (portalStreetDo != null) {
                // The mode is set before the shop check, so a last page reporting no more disables
                // loading even if it carries no shops.
                if (portalStreetDo.hasMore()) {
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                if (portalStreetDo != null && CollectionUtil.isNotEmpty(portalStreetDo.getShops())) {
                    List<PortalStreetShopInfo> shopInfos = portalStreetDo.getShops();

                    markOddShops(shopInfos);
                    adapter.addAll(shopInfos);
                    adapter.notifyDataSetChanged();
                }
                else {
                    // An empty page only toasts for its status; rows already shown stay.
                    showError(result.status);
                }
            }
        }
    }
}
