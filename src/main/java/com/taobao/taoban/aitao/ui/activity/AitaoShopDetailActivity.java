/*
 * Shows one seller's detail page: a header with logo, title, fan count, seller rank, three service
 * scores and a subscribe button, above a four-page ViewPager of pull-to-refresh lists, one per
 * tab. onCreate reads the extras and parseIntent resolves the seller id and showType, which
 * selectTab turns into currentTab. DetailLoadTask then fetches the shop outline off the main
 * thread. Its onPostExecute builds the pager, binds the outline or swaps in an error view, sets
 * the subscribe state and calls loadCurrentTab. loadCurrentTab and loadPage share currentTab, the
 * per-tab loaded flags and the page counters. A vertical swipe on any list collapses or restores
 * the base info panel.
 */
package com.taobao.taoban.aitao.ui.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.task.AsyncLoadTask;
import com.taobao.taoban.task.BaseAsyncTask;
import com.taobao.taoban.aitao.task.ShopDetailApi;
import com.taobao.taoban.aitao.api.AitaoApi;
import com.taobao.taoban.aitao.manager.AitaoShopApi;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.aitao.model.AitaoResult;
import com.taobao.taoban.aitao.model.AitaoShopDetailInfo;
import com.taobao.taoban.aitao.model.AitaoShopDetailOutline;
import com.taobao.taoban.aitao.model.item.SubscribeResult;
import com.taobao.taoban.aitao.ui.adapter.ShopPagerAdapter;
import com.taobao.taoban.aitao.ui.adapter.SimilarShopAdapter;
import com.taobao.taoban.aitao.ui.view.LoadFailedViewBuilder;
import com.taobao.taoban.aitao.ui.view.SubscribeView;
import com.taobao.taoban.manager.ShopManager;
import com.taobao.taoban.model.FindShopList;
import com.taobao.taoban.model.ShopAuctionInfo;
import com.taobao.taoban.mytao.view.RankImageView;
import com.taobao.taoban.ui.activity.BaseActivity;
import com.taobao.taoban.ui.dialog.BaseButtonDialog;
import com.taobao.taoban.ui.view.CustomFontTextView;
import com.taobao.taoban.ui.widget.LoadingButton;
import com.taobao.taoban.util.ImageSizeUtil;
import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;
import com.taobao.taoban.util.UrlUtil;
import com.taobao.taoban.util.ViewUtil;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TaobanTabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 *         愛淘頻道賣家詳情
 */
@SuppressWarnings({ "deprecation" })
public class AitaoShopDetailActivity extends BaseActivity implements View.OnTouchListener, SimilarShopAdapter.OnGetMoreListener, TaobanTabPageIndicator.OnTabOrderListener {


    // Hosts the four list pages. The two indicators below are chained as page-change listeners in
    // initPager.
    private ViewPager viewPager;
    private PageIndicator titleIndicator;
    private PageIndicator lineIndicator;

    // Holds one of the AitaoActivityUtil TYPE_ values, taken from the extra or from the tab
    // string. It is not a tab index; selectTab translates it into currentTab.
    int showType;

    String logoUrl;

    BaseButtonDialog dialog;

    private LoadFailedViewBuilder loadFailViewBuilder;

    // Set only by onTabOrder, and passed by loadTab into every first-page request.
    private boolean forceRefresh;
    
    RankImageView rankView;
    TextView fansCountView;
    RelativeLayout shopIconArea;

    PullToRefreshListView newList;
    PullToRefreshListView promotionList;
    PullToRefreshListView hotList;
    PullToRefreshListView priceList;

    SimilarShopAdapter newAdapter;
    SimilarShopAdapter promotionAdapter;
    SimilarShopAdapter hotAdapter;
    SimilarShopAdapter priceAdapter;

    PagerAdapter pagerAdapter;

    // Zero means no seller could be resolved from the extras or the URI, and onCreate then stops
    // before any loading.
    Long sellerId;
    // When true and the user is not yet subscribed, a follow prompt is shown once the outline has
    // loaded.
    private Boolean isSetShop;
    // Used directly as a ViewPager index, so each AitaoApi TAB_ constant must equal its list's
    // position in pageViews (new, promotion, hot, price).
    int currentTab = AitaoApi.TAB_NEW;

    // Read by loadCurrentTab. A false flag for the current tab makes it show progress and request
    // the first page.
    Boolean newLoaded  = false;
    Boolean promotionLoaded  = false;
    Boolean hotLoaded = false;
    Boolean priceLoaded = false;

    private int pageSize = 20;

    // Last loaded page per tab. loadPage requests one past this value for "more" loads, and page 1
    // for first loads.
    int newPage = 1;;
    int promotionPage = 1;
    int hotPage = 1;;
    int pricePage = 1;;

    private boolean firstLoad = true;

    // Order matters: the pager shows pages in this order, and currentTab indexes into it.
    List<View> pageViews = new ArrayList<View>();

    // Fan count from the outline, shown by updateSubscribe. A successful subscribe displays this
    // value plus one.
    int fansCount = 0;

    // Filled from the outline; when it is still zero after loading, the subscribe button is
    // hidden.
    long shopId = 0;

    // A value of -1 means no gesture start is recorded. onTouch sets it on ACTION_DOWN, or on the
    // first MOVE when DOWN went to another view.
    public float touchStartY = -1;

    // Set by ShopListTask once a shop list has been handed to the four adapters.
    boolean shopListLoaded = false;

    String shopName;
    String shopPicUrl;

    String shopTitle;

    private ImageView backButton;

    private SubscribeView subscribeView;

    private LinearLayout contentLayout;

    private View baseInfoView;

    private View itemsView;

    // Only the layout is set here. The lists, adapters and pager stay null until DetailLoadTask
    // finishes and calls initPager.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aitao_shop_detail);

        // Raw extras are read first, because parseIntent may then replace sellerId (from shopId or
        // the URI) and showType (from the tab string).
        sellerId = getIntent().getLongExtra("sellerId", 0);
        shopName = getIntent().getStringExtra("shopName");
        shopPicUrl = getIntent().getStringExtra("shopPicUrl");
        showType = getIntent().getIntExtra("showType", 0);

        parseIntent();

        // With no seller the activity keeps the bare layout and never starts DetailLoadTask.
        if (sellerId == 0) {
            Logger.d("BaseActivity", "start with zero seller id");
            return;
        }

        if (showType != 0) {
            selectTab(showType);
        }

        // Shows the caller-supplied name and logo at once, so the header is filled before the
        // outline request returns; bindOutline overwrites them later.
        if (StringUtil.isNotBlank(shopName) && StringUtil.isNotBlank(shopPicUrl)) {
            showShopHeader(shopName, shopPicUrl);
        }
        
        backButton = (ImageView) findViewById(R.id.nav_bar_back);
        backButton.setOnClickListener(backListener);

        subscribeView = (SubscribeView) findViewById(R.id.subscribe_button);
        subscribeView.setSubBtnSize(12);
        subscribeView.setUnSubBtnSize(12);

        contentLayout = (LinearLayout) findViewById(R.id.shop_detail_content);
        baseInfoView = findViewById(R.id.shop_base_info);
        itemsView = findViewById(R.id.shop_items);

        fansCountView = (TextView)findViewById(R.id.this_subscribe_name);
        rankView = (RankImageView)findViewById(R.id.shop_rank);
        shopIconArea = (RelativeLayout)findViewById(R.id.shop_icon_area);

        View shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(shareListener);

        viewPager = (ViewPager) findViewById(R.id.detail_pageer);

        loadFailViewBuilder = new LoadFailedViewBuilder(this);

        // Must run last, since its onPostExecute uses every view looked up above.
        DetailLoadTask task = new DetailLoadTask();
        task.execute();
    }

    // Fills in sellerId and showType from alternative sources. The shopId extra is used only when
    // the sellerId extra is absent or zero.
    private void parseIntent() {
        Intent intent = getIntent();
        long shopId = intent.getLongExtra("shopId", 0);
        if (sellerId == 0 && shopId != 0) {
            sellerId = shopId;
        }
        isSetShop = intent.getBooleanExtra("is_set_shop", false);
        String tabType = intent.getStringExtra("tab");
        // The names are crossed on purpose so that each tab string ends on its own tab after
        // selectTab. For example, "hot" becomes TYPE_FEATURED and then TAB_HOT, and "new" becomes
        // TYPE_PROMOTION and then TAB_NEW.
        if ("hot".equals(tabType)) {
            showType = AitaoActivityUtil.TYPE_FEATURED;
        } else if ("promotion".equals(tabType)) {
            showType = AitaoActivityUtil.TYPE_HOT;
        } else if ("new".equals(tabType)) {
            showType = AitaoActivityUtil.TYPE_PROMOTION;
        } else if ("price".equals(tabType)) {
            showType = AitaoActivityUtil.TYPE_OTHER;
        } else if(showType == 0){
            // 如果页面直接跳转进来，且tab为空，则默认为本季热门
            showType = AitaoActivityUtil.TYPE_FEATURED;
        }
        // Push launches are logged with the current user id, and they always take the URI branch
        // below.
        boolean isPush = intent.getBooleanExtra("isFromPush", false);
        if(isPush) {
            TBS.a_2.a(CT.Button, "push恢复", "userId=" + TaobanApplication.getCurrentUserId());
        }
        // A push launch, or one with neither a showType nor a seller id, reads both values from
        // the data URI. A null URI leaves them unchanged.
        if (isPush || (showType == 0 && sellerId == 0)) {
            // 从uri中解析sellerId和tab
            Uri uri = intent.getData();
            if (null != uri) {
                String sellerIdStr = uri.getQueryParameter("sellerId");
                // Expects a numeric sellerId query parameter, since Long.parseLong throws
                // NumberFormatException for a missing or non-numeric value.
                sellerId = Long.parseLong(sellerIdStr);
                String tab = uri.getQueryParameter("tab");
                if("hot".equals(tab)) {
                    showType = AitaoActivityUtil.TYPE_FEATURED;
                } else if ("promotion".equals(tab)) {
                    showType = AitaoActivityUtil.TYPE_HOT;
                } else if ("new".equals(tab)) {
                    showType = AitaoActivityUtil.TYPE_PROMOTION;
                } else if ("price".equals(tab)) {
                    showType = AitaoActivityUtil.TYPE_OTHER;
                } else {
                    showType = AitaoActivityUtil.TYPE_FEATURED;
                }
            }
        }

    }

    // Inverse of the string mapping in parseIntent. The checks are independent, and an
    // unrecognised showType leaves currentTab at its default, TAB_NEW.
    private void selectTab(int showType) {
        if(showType == AitaoActivityUtil.TYPE_HOT) {
            currentTab = AitaoApi.TAB_PROMOTION;
        }
        if(showType == AitaoActivityUtil.TYPE_PROMOTION) {
            currentTab = AitaoApi.TAB_NEW;
        }
        if(showType == AitaoActivityUtil.TYPE_FEATURED) {
            currentTab = AitaoApi.TAB_HOT;
        }
        if(showType == AitaoActivityUtil.TYPE_OTHER) {
            currentTab = AitaoApi.TAB_PRICE;
        }
    }

    // The chained ternaries pick the flag that belongs to currentTab. For TAB_PRICE, the first
    // line yields false, the next two keep it, and the last yields priceLoaded. An unknown tab
    // stays false and therefore triggers a load.
    public void loadCurrentTab() {
        Boolean loaded = currentTab == AitaoApi.TAB_HOT ? hotLoaded : false;
        loaded = (currentTab == AitaoApi.TAB_NEW ? newLoaded : loaded);
        loaded = (currentTab == AitaoApi.TAB_PROMOTION ? promotionLoaded : loaded);
        loaded = (currentTab == AitaoApi.TAB_PRICE ? priceLoaded : loaded);

        if (!loaded) {
            showProgressDialog();
            loadTab(true);
        }

        // Moves the pager only when it is not already on the tab. This covers a deep link to a tab
        // other than the pager's initial one.
        if(viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    // First-page and refresh loads have no "more" button to animate, so it is passed as null.
    public void loadTab(Boolean isFirstLoad) {
        loadPage(isFirstLoad, forceRefresh, null);
    }

    // Picks the list, adapter and page counter for currentTab. The defaults are the hot list and
    // page 0, so an unknown tab still gets a target. This method does not change the counters; the
    // callback receives isFirstLoad and the requested page number.
    public void loadPage(Boolean isFirstLoad, boolean forceRefresh, LoadingButton button) {
        SimilarShopAdapter adapter = hotAdapter;
        PullToRefreshListView list = hotList;
        int page = 0;
        if (currentTab == AitaoApi.TAB_HOT) {
            list = hotList;
            adapter = hotAdapter;
            page = hotPage;
        }
        if (currentTab == AitaoApi.TAB_NEW) {
            list = newList;
            adapter = newAdapter;
            page = newPage;
        }
        if (currentTab == AitaoApi.TAB_PROMOTION) {
            list = promotionList;
            adapter = promotionAdapter;
            page = promotionPage;
        }
        if (currentTab == AitaoApi.TAB_PRICE) {
            list = priceList;
            adapter = priceAdapter;
            page = pricePage;
        }

        // Example: on TAB_NEW with newPage 3, a "more" load requests page 4, while a first load or
        // refresh always requests page 1.
        int currentPage = isFirstLoad ? 1 : (page + 1) ;

        ShopDetailApi api = new ShopDetailApi(this, adapter, currentTab, pageSize, currentPage, sellerId, forceRefresh, list, button, new AitaoShopDetailLoadCallback(this, isFirstLoad, currentPage));

        api.execute();
    }

    // Only statuses -97 and -94 (network message) and -1 (server-side message) produce a toast.
    // Any other status is ignored here.
    void showLoadError(int status, List<ShopAuctionInfo> list) {
        String loadMessage = "加载失败";

        if (status == -97 || status == -94) {
            loadMessage = "亲，网络貌似不给力啊";
        }
        if(status == -1) {
            loadMessage = "加载失败了，技术猿正在努力修复";
        }

        if (status == -97 || status == -1 || status == -94) {
            ViewUtil.showToast(getActivity(), loadMessage);
        }

    }

    // A null list counts as zero items when the builder chooses which failure view to build.
    final View createPageView(int status, List<ShopAuctionInfo> list) {

        int count = (list == null ? 0 :list.size());

        return loadFailViewBuilder.buildView(new AitaoShopDetailRetryListener(this), status, count, currentTab);

    }

    // Builds the full-screen view used when the shop cannot be shown. It passes the builder -9998
    // for a closed shop and -9999 otherwise.
    private View createErrorView(int status) {

        int type = -9999;

        if (status == AitaoApi.TYPE_CLOSED) {
            type = -9998;
        }

        View errorView = loadFailViewBuilder.buildView(retryListener, type, 0, currentTab);
        // The error view replaces the whole content view, so its own back button must be wired
        // here.
        errorView.findViewById(R.id.nav_bar_back).setOnClickListener(new AitaoShopDetailBackListener(this));

        return errorView;

    }

    // Must run before any loadPage call, because loadPage hands these lists and adapters to
    // ShopDetailApi.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void initPager() {
        newList = createTabList(AitaoApi.TAB_NEW);
        promotionList = createTabList(AitaoApi.TAB_PROMOTION);
        hotList = createTabList(AitaoApi.TAB_HOT);
        priceList = createTabList(AitaoApi.TAB_PRICE);

        // Both the pull-to-refresh wrapper and its inner ListView report to onTouch, so a swipe is
        // seen whichever of them receives it.
        newList.setOnTouchListener(this);
        ((ListView)newList.getRefreshableView()).setOnTouchListener(this);

        promotionList.setOnTouchListener(this);
        ((ListView)promotionList.getRefreshableView()).setOnTouchListener(this);

        hotList.setOnTouchListener(this);
        ((ListView)hotList.getRefreshableView()).setOnTouchListener(this);

        priceList.setOnTouchListener(this);
        ((ListView)priceList.getRefreshableView()).setOnTouchListener(this);

        newAdapter = new SimilarShopAdapter(getActivity(), AitaoApi.TAB_NEW);
        promotionAdapter = new SimilarShopAdapter(getActivity(), AitaoApi.TAB_PROMOTION);
        hotAdapter = new SimilarShopAdapter(getActivity(), AitaoApi.TAB_HOT);
        priceAdapter = new SimilarShopAdapter(getActivity(), AitaoApi.TAB_PRICE);
        newList.setAdapter(newAdapter);
        promotionList.setAdapter(promotionAdapter);
        hotList.setAdapter(hotAdapter);
        priceList.setAdapter(priceAdapter);

        pageViews.add(newList);
        pageViews.add(promotionList);
        pageViews.add(hotList);
        pageViews.add(priceList);

        pagerAdapter = new ShopPagerAdapter(pageViews);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentTab);
        // With four pages, a limit of 3 keeps every page alive, so no list is rebuilt and its
        // loaded items stay in place when switching tabs.
        viewPager.setOffscreenPageLimit(3);

         titleIndicator = (TaobanTabPageIndicator)findViewById(R.id.indicator_tab);

        titleIndicator.setViewPager(viewPager);
        ((TaobanTabPageIndicator) titleIndicator).setOnTabOrderListener(this);

        lineIndicator = (UnderlinePageIndicator)findViewById(R.id.indicator_line);

        lineIndicator.setViewPager(viewPager);

        // With this wiring the pager reports to titleIndicator, which passes events on to
        // lineIndicator, which passes them to the activity's page listener.
        viewPager.setOnPageChangeListener(titleIndicator);
        titleIndicator.setOnPageChangeListener(lineIndicator);

        lineIndicator.setOnPageChangeListener(new AitaoShopDetailPageChangeListener(this));

        // Animates itemsView when the base info panel is hidden or shown. The target positions are
        // the panel's top and bottom as measured at this moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animationUp = ObjectAnimator.ofInt(itemsView, "top", baseInfoView.getTop());
            ObjectAnimator animationDown = ObjectAnimator.ofInt(itemsView, "top", baseInfoView.getBottom());

            LayoutTransition transitioner = new LayoutTransition();
            transitioner.setDuration(LayoutTransition.CHANGE_APPEARING, 400);
            transitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, animationDown);
            transitioner.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 400);
            transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, animationUp);

            contentLayout.setLayoutTransition(transitioner);
        }
    }

    // Refreshes the fan count text first and then binds the button state together with the
    // listener that handles taps.
    private void updateSubscribe(int subscribed) {
        subscribeView.setCoutTextView(fansCountView, fansCount);
        subscribeView.bind(subscribed, new AitaoShopDetailSubscribeListener(this));
    }

    // Strips any size suffix from the URL and requests the huge size, with default_store shown if
    // loading fails.
    private void showShopHeader(String title, String logoUrl) {
        ImageView logoImageView = (ImageView) findViewById(R.id.logo_aitao);
        String imageUrl = UrlUtil.removeSizeSuffix(logoUrl);

        mImageManager.loadImageWithErrorResource(imageUrl, logoImageView, -1,
                R.drawable.default_store, ImageSizeUtil.getHugeSuffix(),
                new boolean[]{false,true,false});
        logoImageView.setVisibility(View.VISIBLE);
        TextView titleView = (TextView)findViewById(R.id.title_body);
        titleView.setText(title);
    }

    // Fills the header from the fetched outline and saves title, logo, shop id and fan count for
    // later use by sharing and subscribing.
    private void bindOutline(AitaoShopDetailOutline outline) {
        int type = outline.type;
        shopTitle = outline.title;
        logoUrl = outline.logoUrl;
        shopId = outline.shopId;
        ImageView logoImageView = (ImageView) findViewById(R.id.logo_aitao);
        // Skips the second image request when the outline's logo is the one already loaded from
        // the extras.
        if (outline.logoUrl != shopPicUrl) {
            String imageUrl = UrlUtil.removeSizeSuffix(outline.logoUrl);

            mImageManager.loadImageWithErrorResource(imageUrl, logoImageView, -1,
                    R.drawable.default_store, ImageSizeUtil.getHugeSuffix(),
                    new boolean[]{false,true,false});
        }
        logoImageView.setVisibility(View.VISIBLE);
        fansCountView.setText("粉丝数  "+ outline.subscribeNumber);
        fansCount = outline.subscribeNumber;

        rankView.reset();
        rankView.setRankTypeRaw(RankImageView.RankType.SELLER, outline.sellerRate);
        
        TextView textView = (TextView) findViewById(R.id.title_body);
        ImageView imageView = (ImageView) findViewById(R.id.type_logo);
        // Only official and brand shops get a badge. Other types leave type_logo as the layout
        // defines it.
        if (type == AitaoApi.TYPE_OFFICIAL) {
            imageView.setImageResource(R.drawable.aitao_home_official);
            imageView.setVisibility(View.VISIBLE);
        }
        if (type == AitaoApi.TYPE_BRAND) {
            imageView.setImageResource(R.drawable.aitao_home_brand);
            imageView.setVisibility(View.VISIBLE);
        }
        textView.setText(outline.title);
        TextView addressView = (TextView)findViewById(R.id.seller_location);
        View MarkView = findViewById(R.id.sccot_number);

        CustomFontTextView sendScoreView = (CustomFontTextView)findViewById(R.id.send_sccot);
        CustomFontTextView desScoreView = (CustomFontTextView)findViewById(R.id.service_sccore);
        CustomFontTextView describeScoreView = (CustomFontTextView)findViewById(R.id.desc_sccore);

        // Delivery, service and description scores are each compared with their own average.
        bindScore(outline.fhsdAvg, outline.fhsd, sendScoreView, View.VISIBLE);

        bindScore(outline.fwtdAvg, outline.fwtd, desScoreView, View.VISIBLE);

        bindScore(outline.msxfAvg, outline.msxf, describeScoreView, View.VISIBLE);
        MarkView.setVisibility(View.VISIBLE);
        addressView.setText(outline.location);
    }
    // A value of zero or less is shown as a red "-". Otherwise the value is green when the average
    // is higher and red when it is equal or lower. For example, with an average of 4.8, a value of
    // 4.7 shows green and 4.9 shows red.
    private void bindScore(Double waveX,Double value,TextView textView,int Visibility){

        if(value <= 0){
            textView.setTextColor(getResources().getColor(R.color.aitao_score_red));
            textView.setText("-");
            if(Visibility == View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }else{
                textView.setVisibility(View.GONE);
            }
        }else {
            if(waveX.compareTo(value) > 0){
                textView.setTextColor(getResources().getColor(R.color.aitao_score_green));
                textView.setText(value + "");
            }else {
                textView.setTextColor(getResources().getColor(R.color.aitao_score_red));
                textView.setText(value + "");
            }
            if(Visibility == View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }else{
                textView.setVisibility(View.GONE);
            }
        }

    }

    // Inflated without a parent, because the pager adapter attaches it. Every list shares one
    // refresh listener bound to this activity.
    private PullToRefreshListView createTabList(int tab) {
        PullToRefreshListView list = (PullToRefreshListView) LayoutInflater.from(this).inflate(R.layout.shopdetail_listview, null);

        list.setShowIndicator(false);
        ListView contentList = ((ListView) list.getRefreshableView());

        contentList.setBackgroundResource(R.color.transparent);
        contentList.setDividerHeight(0);

        list.setOnRefreshListener(new AitaoShopDetailRefreshListener(this));

        return list;
    }


    // Always returns false, so the lists still scroll and refresh normally while the swipe is
    // measured.
    @Override
    public boolean onTouch(View v, MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = ev.getY();
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchStartY == -1) {
                touchStartY = ev.getY();
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {

            // Example: DOWN at y=500 and UP at y=380 gives -120. A swipe of more than 100px upward
            // hides the base info panel.
            if (ev.getY() - touchStartY < -100) {
                if(baseInfoView.getVisibility() != View.GONE) {
                    setBaseInfoVisible(true);
                }
            }

            // A swipe of more than 100px downward restores the panel, but only when the current
            // tab's list is scrolled to its first item.
            if (ev.getY() - touchStartY > 100) {
                // Resolves the current tab's list. Hot or price pick their own list and everything
                // else picks newList, then TAB_NEW and TAB_PROMOTION override that choice.
                PullToRefreshListView list = currentTab == AitaoApi.TAB_HOT ? hotList
                        : (currentTab == AitaoApi.TAB_PRICE ? priceList : newList);
                PullToRefreshListView pLv = currentTab == AitaoApi.TAB_NEW ? newList : list;
                ListView listView = (ListView)(currentTab == AitaoApi.TAB_PROMOTION ? promotionList : pLv).getRefreshableView();
                if (listView.getFirstVisiblePosition() ==0) {
                    if(baseInfoView.getVisibility() != View.VISIBLE) {
                        setBaseInfoVisible(false);
                    }
                }
                // Reset only after a downward swipe. Otherwise the next ACTION_DOWN overwrites the
                // value.
                touchStartY = -1;

            }

        }

        return false;
    }

    // isUp means the swipe went up, which hides the panel. false shows it again.
    private void setBaseInfoVisible(boolean isUp) {
        if(isUp) {
            baseInfoView.setVisibility(View.GONE);
        }else {
            baseInfoView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TBS.a_2.a(getClass().getSimpleName(), "seller_id=" + sellerId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TBS.a_2.b(getClass().getSimpleName(), "seller_id=" + sellerId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases images held by the shared image manager whenever the page leaves the screen.
        mImageManager.recycleOnPause();
    }

    // Loads the shop outline for all detail types, then builds the pager and starts the first tab
    // load on the main thread.
    class DetailLoadTask extends AsyncLoadTask<Void, Void, AitaoShopDetailInfo> {
        final AitaoShopDetailActivity activity = AitaoShopDetailActivity.this;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }

        @Override
        protected AitaoShopDetailInfo doInBackground(Void... params) {
            AitaoResult outlineInfo = AitaoShopApi.getInstance().fetchShopOutline(sellerId, AitaoApi.DETAIL_TYPE_ALL);
            AitaoShopDetailInfo info = new AitaoShopDetailInfo();
            // Captures the tab at request time, so onPostExecute can drop the result if currentTab
            // has changed meanwhile.
            int type = currentTab;
            // A non-zero status leaves outlineInfo null, and the page then proceeds in the
            // unsubscribed state without header data.
            if (outlineInfo.status == 0) {
                info.outlineInfo = outlineInfo;
            }

            info.type = type;
            return info;


        }

        @Override
        protected void onPostExecute(AitaoShopDetailInfo result) {
            dismissProgressDialog();
            if (result.type != currentTab) {
                return;
            }

            // The pager is built before the shop type is checked, so it exists even when the error
            // view replaces the content below.
            initPager();

            AitaoResult outlineInfo = result.outlineInfo;

            if (outlineInfo != null) {
                // Unavailable and closed shops get a full-screen error view titled with the shop
                // name, and no tab is loaded.
                if (outlineInfo.object != null && (((AitaoShopDetailOutline)outlineInfo.object).type == AitaoApi.TYPE_UNAVAILABLE || ((((AitaoShopDetailOutline)outlineInfo.object).type == AitaoApi.TYPE_CLOSED)))) {
                    View emptyView = createErrorView(((AitaoShopDetailOutline)outlineInfo.object).type);
                    TextView bodyTitile = (TextView) emptyView.findViewById(R.id.title_body);
                    bodyTitile.setText(((AitaoShopDetailOutline)outlineInfo.object).title);
                    bodyTitile.setVisibility(View.VISIBLE);
                    setContentView(emptyView);
                    return;
                }
                bindOutline((AitaoShopDetailOutline)outlineInfo.object);
                shopName = ((AitaoShopDetailOutline)outlineInfo.object).title;
                shopPicUrl = ((AitaoShopDetailOutline)outlineInfo.object).logoUrl;
                int SUBSCRIBE_STATE = SubscribeView.STATE_UNSUBSCRIBED;
                if(((AitaoShopDetailOutline)outlineInfo.object).isCurrentUserSubscribe) {
                    SUBSCRIBE_STATE = SubscribeView.STATE_SUBSCRIBED;
                } else if(isSetShop && SUBSCRIBE_STATE == SubscribeView.STATE_UNSUBSCRIBED) {
                    dialog = new BaseButtonDialog(getActivity());
                    dialog.setLeftText("取消");
                    dialog.setRightText("关注");
                    dialog.setMessage("超越所有小伙伴，关注中意店铺？");
                    dialog.setRightClickListener(new AitaoShopDetailScanFollowListener(this));
                    dialog.setLeftClickListener(new AitaoShopDetailScanUnfollowListener(this));
                    dialog.show();
                }
                updateSubscribe(SUBSCRIBE_STATE);
            } else {
                updateSubscribe(SubscribeView.STATE_UNSUBSCRIBED);
            }
            // Without a shop id there is nothing to subscribe to, so the button stays hidden but
            // still takes up its space.
            if(shopId == 0){
                //如果shopId为空，则不显示关注按钮
                subscribeView.setVisibility(View.INVISIBLE);
            }
            // Prevents starting tab requests for an activity that is already closing.
            if (!isFinishing()) {
                loadCurrentTab();
            }
        }
    }

    // These listeners are created during field initialisation, and each keeps a reference to this
    // activity.
    View.OnClickListener retryListener = new AitaoShopDetailSimilarShopListener(this);

    private View.OnClickListener backListener = new AitaoShopDetailCloseListener(this);

    private View.OnClickListener shareListener = new AitaoShopDetailShareListener(this);



    // Subscribes the current user to sellerId in the background and updates the button and fan
    // text with the result.
    class SubscribeTask extends AsyncTask <Void, Void, SubscribeResult>{

        @Override
        protected SubscribeResult doInBackground(Void... params) {
            return requestSubscribe(params);
        }

        @Override
        protected void onPostExecute(SubscribeResult result) {
            applySubscribeResult(result);
        }

        protected SubscribeResult requestSubscribe(Void... params) {
            return AitaoShopApi.getInstance().subscribeShop(sellerId, 1);
        }

        protected void applySubscribeResult(SubscribeResult result) {
            int state = SubscribeView.STATE_UNSUBSCRIBED;
            if(result.success) {
                state = SubscribeView.STATE_SUBSCRIBED;
                ViewUtil.showToast(getActivity(), "关注成功");
                // Only the displayed number is raised by one. The fansCount field itself is not
                // changed.
                fansCountView.setText("粉丝数 " + (fansCount + 1));
            } else {
                ViewUtil.showToast(getActivity(), "关注失败");
            }
            updateSubscribe(state);
            // Requires the follow prompt dialog to exist. onPostExecute creates it only on the
            // is_set_shop path.
            dialog.dismiss();
        }
    }

    @Override
    public void onMoreClick(LoadingButton loadingButton) {
        loadPage(false, forceRefresh, loadingButton);
    }

    // Fetches the shop list for the given id without a progress dialog and gives the same list to
    // all four tab adapters.
    class ShopListTask extends BaseAsyncTask <Long, Void, FindShopList> {

        @Override
        protected FindShopList doInBackground(Long ... params) {
            return ShopManager.getInstance().getShopListById(params[0]);
        }

        @Override
        protected boolean shouldShowProgress() {
            return false;
        }

        @Override
        protected void onPostExecute(FindShopList result) {
            super.onPostExecute(result);
            if (result != null) {
                shopListLoaded = true;
                newAdapter.setShopItems(result.shopList);
                promotionAdapter.setShopItems(result.shopList);
                hotAdapter.setShopItems(result.shopList);
                priceAdapter.setShopItems(result.shopList);
            }
        }

        @Override
        protected Context getContext() {
            return getActivity();
        }
    }

    // Reacts only when tab index 3 is ordered while the page was opened with TYPE_OTHER. It then
    // reloads the first page of currentTab, not of tabIndex, using the given refresh flag.
    @Override
    public void onTabOrder(int tabIndex, boolean forceRefresh) {
        if (tabIndex != 3 || showType != AitaoActivityUtil.TYPE_OTHER) {
            return;
        }
        this.forceRefresh = forceRefresh;
        loadTab(true);
    }
}
