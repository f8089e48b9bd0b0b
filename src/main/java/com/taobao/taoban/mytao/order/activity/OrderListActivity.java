/*
 * Shows a paged order list filtered by one order status, which comes from the launching intent,
 * and offers a keyword search only on the all-orders view. initBusinessWithKeyword builds an
 * OrderListBusiness, takes its ListDataLogic, binds it to a new OrderListAdapter and asks for the
 * first page. The StateListener then switches the list, the empty view and the pull mode as pages
 * arrive. For all orders, once current orders finish loading, loadFinish swaps mListDataLogic for
 * the history list from the same business. Row buttons each go through a fresh
 * OrderOperateActivityHelper, whose status callback sets mIsOrderOperating and blocks most clicks
 * while an operation runs. Broadcasts mark one order for a detail re-fetch on the next onResume,
 * and that result removes or updates the order's row.
 */
package com.taobao.taoban.mytao.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.datalogic.StateListener;
import android.taobao.util.StringUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.taobao.business.BaseRemoteBusiness;
import com.taobao.business.RemoteBusinessRequestListener;
import com.taobao.business.orderManage.OrderDataBusiness;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.mytao.misc.ViewSetter;
import com.taobao.taoban.mytao.order.AnimationListenerAdapter;
import com.taobao.taoban.mytao.order.CustomBaseActivity;
import com.taobao.taoban.mytao.order.OrderListBusiness;
import com.taobao.taoban.mytao.order.OrderListDO;
import com.taobao.taoban.mytao.order.OrderOperateActivityHelper;
import com.taobao.taoban.mytao.order.adapter.OrderListAdapter;
import com.taobao.taoban.mytao.order.logic.ListDataLogic;
import com.taobao.taoban.ui.activity.PortalActivity;
import com.taobao.taoban.ui.widget.stickylistheaders.StickyListHeadersListView;
import com.taobao.taoban.util.InputMethodHelper;

import cyvolor.com.tao.mtop.order.helper.OrderOperateEnum;
import cyvolor.com.tao.mtop.order.helper.OrderOperateUtil;
import cyvolor.com.tao.mtop.order.helper.OrderStatusId;
import cyvolor.com.tao.mtop.order.helper.PayType;
import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailData;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailResponse;

public class OrderListActivity extends CustomBaseActivity{
    
    protected static final String TAG = OrderListActivity.class.getSimpleName();
    
    /**
     * Category a caller passes as a Serializable extra under IN_PARAM_ORDER_LIST_TYPE. getStatusId
     * maps each value to an OrderStatusId, with TOTAL_ORDERS mapping to ALL_ORDERS.
     */
    public enum OrderListType{
        WAIT_TO_PAY,
        WAIT_TO_SHIPMENTS,
        WAIT_TO_CONFIRM,
        WAIT_TO_EVALUATE,
        TOTAL_ORDERS,
    }
    
    /**
     * When a received broadcast carries this extra as true, its "order_id" string is stored and a
     * detail refresh is queued for the next onResume.
     */
    public static final String INTENT_KEY_ORDER_LIST_NEED_REFRESH_RATE = "intent_key_order_list_need_refresh_rate";
    
    public static final String INTENT_KEY_ORDER_LIST_NEED_REFRESH = "intent_key_order_list_need_refresh";

    /**  刷新取消订单列表 */
    public static final String INTENT_KEY_ORDER_LIST_NEED_REFRESH_CANCLE_ORDER = "intent_key_order_list_need_refresh_cancle_order";

    /**   订单列表的订单分类  */
    public static final String IN_PARAM_ORDER_LIST_TYPE = "OrderListType";
    
    /**
     * Both flags are set in handleBroadcastReceive and cleared in onResume before refreshListRate
     * runs, so a refresh waits until the screen is back in front.
     */
    private boolean mNeedRefreshRate = false;
    private boolean mNeedRefreshCancleOrder = false;

    PullToRefreshStickyListView mListView;
    ListDataLogic mListDataLogic;
    OrderListAdapter mListAdapter;
    private OrderListBusiness mOrderListBusiness;
    /**
     * Last keyword searched. Null before any search, so the first load from onLoaded is
     * unfiltered; reset to "" when the search is dismissed; compared ignoring case in
     * researchWithKey to skip repeat queries.
     */
    String mSearchKeywordBefore;
    private OrderOperateActivityHelper mOrderOperateActivityHelper;
    private View emptyLayout;
    OrderStatusId mOrderStatusId;
    View mSearchView;
    private EditText mSearchEdit;
    ImageView mSearchImageView;
    private View mNavSearchImageView;
    private boolean mInSearchMode;
    private RelativeLayout mTitleBar;
    /**
     * Horizontal pixel offset the title bar slides when search opens. Zero means the animator sets
     * are not built yet, so initSearchViewAnimIfNeed builds them on first use, once the views have
     * real positions.
     */
    private int distance = 0;
    /**
     * mAnimatorSet1 plays the open-search animation and mAnimatorSet2 the close-search animation;
     * both are built together in initSearchViewAnimIfNeed.
     */
    private AnimatorSet mAnimatorSet1;
    private AnimatorSet mAnimatorSet2;
    /**
     * Order id taken from the latest refresh broadcast; a later broadcast overwrites an earlier
     * one, and refreshListRate sets it back to null after sending its request.
     */
    private String mRefreshOrderId;

    // 变量保存相关订单正在进行操作。
    boolean mIsOrderOperating;
    
    /**
     * Receives paging events from whichever ListDataLogic is current and keeps the list, the empty
     * view, the loading mask and the pull mode in step with it.
     */
    private StateListener mStateListener = new StateListener() {

        @Override
        public void startReceive() {
        }

        @Override
        public void loadFinish() {
            // Pull-from-end stays on while more pages remain; once the logic reports the end,
            // pulling is disabled so no further page is requested.
            Log.d(TAG, "mStateListener loadFinish "+ "  mListDataLogic.isReachEnd()="+mListDataLogic.isReachEnd());
            if (mListView != null) {
                if(mListDataLogic.isReachEnd()) {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                mListView.onRefreshComplete();
            }
            // History flag set, which in initBusinessWithKeyword happens only for ALL_ORDERS:
            // current orders are done, so the flag is cleared and history loading starts. The mask
            // and the empty view are left alone here because history rows may still arrive.
            if(mListDataLogic.getHistoryOrderEnable()) {
                mListDataLogic.setHistoryOrderEnable(false);
                if (mOrderStatusId == OrderStatusId.ALL_ORDERS) {
                    Log.d(TAG, "mStateListener loadFinish "+ " initHistoryBusiness");
                    initHistoryBusiness();
                }
            } else {
                hideloadingMaskLayout();
                setListViewVisible(!isEmptyData());
                showEmptyView(isEmptyData());
            }
        }

        // Runs per received page. The mode is reset to PULL_FROM_END here, and loadFinish may then
        // disable it at the end of data.
        @Override
        public void dataReceived() {
            hideloadingMaskLayout();
            Log.d(TAG, "mStateListener dataReceived ");
            if (mListView != null) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mListView.onRefreshComplete();
            }
            if (!isEmptyData()) {
                setListViewVisible(true);
                showEmptyView(false);
            } else {
                // An empty current-order result with history still pending keeps the present
                // visibility, so the empty tip does not flash before history rows load.
                if (!mListDataLogic.getHistoryOrderEnable()) {
                    setListViewVisible(false);
                    showEmptyView(true);
                }
            }
            setLayoutNetworkErrorVisible(false);
        }
        
        // Ends the pull state so the user can retry, then passes the codes to handleError from the
        // base activity.
        @Override
        public void error(String errCode, String errString) {
            Log.d(TAG, "mStateListener error="+errCode + " errString="+errString);
            hideloadingMaskLayout();
            if (mListView != null) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                mListView.onRefreshComplete();
            }
            handleError(errCode, errString);
        }

        @Override
        public void needUpdateSelection(int i, int j, int k) {
            Log.d(TAG, "mStateListener needUpdateSelection");
        }
    };
    
    /**
     * Scrolling the last row into view asks for the next page; page position and end-of-data are
     * tracked inside ListDataLogic.
     */
    private PullToRefreshBase.OnLastItemVisibleListener mOnBottomLoadListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if(mListDataLogic != null){
                mListDataLogic.nextPage();
            }
        }
    };
    
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While an order operation runs, only the back arrow responds; every other click is
            // dropped.
            if (mIsOrderOperating) { // 订单操作进行中时只处理返回操作。
                switch(v.getId()){
                    case R.id.image_nav_back:
                        if (!isFinishing()) {
                            TBS.d.a("返回");
                            finish();
                        }
                        break;
                }
            } else {
                switch (v.getId()) {
                    case R.id.image_nav_back:
                        if (!isFinishing()) {
                            TBS.d.a("返回");
                            finish();
                        }
                        break;
                    case R.id.search_edit:
                        showSoftKeyboard(true);
                        break;
                    case R.id.search_button:
                        researchWithKey();
                        showSoftKeyboard(false);
                        break;
                    case R.id.image_nav_search:
                        TBS.d.a("搜索");
                        showSearchView(true);
                        break;
                    case R.id.clear_button:
                        // The clear button carries its EditText as its tag, set in
                        // initMySearchViewIfNeeded.
                        EditText editText = (EditText)v.getTag();
                        if (editText != null) {
                            editText.setText("");
                        }
                        break;
                    // On the all-orders view the empty button opens PortalActivity with tabType 2.
                    // On a status tab it switches this screen to all orders: initUI shows the
                    // search icon again and the list reloads with no keyword.
                    case R.id.empty_btn:
                        if(mOrderStatusId == OrderStatusId.ALL_ORDERS){
                            Intent intent = new Intent(v.getContext(), PortalActivity.class);
                            intent.putExtra("tabType", 2);
                            v.getContext().startActivity(intent);
                        }else{
                            mOrderStatusId = OrderStatusId.ALL_ORDERS;
                            initUI();
                            initBusinessWithKeyword(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only goods rows open the detail screen. A goods row must have a group with order data; other
     * row types and rows without data do nothing.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!mIsOrderOperating){ // 订单操作进行中时忽略点击
                TBS.d.a("订单详情");
                ItemDataObject itemDataObject = (ItemDataObject) mListAdapter.getItem(position);
                if(itemDataObject != null) {
                    if(itemDataObject instanceof OrderListDO.GoodsDO) {
                        OrderListDO.GoodsDO gdo = (OrderListDO.GoodsDO) itemDataObject;
                        if (gdo.getGroupDO() != null) {
                            OrderItemData oid = gdo.getGroupDO().getOrderItemData();
                            if (oid != null) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderItemDataObject", oid);
                                if(mListDataLogic != null) {
                                    // Marks whether the clicked position belongs to the history
                                    // list, so the detail screen receives the "archive" flag along
                                    // with the order.
                                    bundle.putSerializable("archive", mListDataLogic.isHistoryOrder(position));
                                }
                                Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Each action button must carry its row's OrderItemData as its view tag. Every action builds a
     * new helper for that order, which destroys the previous helper.
     */
    private OrderListAdapter.ListItemChildClickListener mOnItemChildClickListener = new OrderListAdapter.ListItemChildClickListener(){
        @Override
        public void onListItemChildClick(View view) {
            if (!mIsOrderOperating) { // 订单操作进行中时忽略点击
                OrderItemData orderItemData = (OrderItemData) view.getTag();
                if(orderItemData != null){
                    switch(view.getId()){
                        case R.id.btn_pay:
                            TBS.d.a("立即付款");
                            if (!TextUtils.isEmpty(orderItemData.getOrderId())) {
                                createNewOrderOperateActivityHelper(orderItemData.getOrderId()).doPay(PayType.PAY, view);
                            }
                            break;
                        case R.id.btn_help_pay:
                            TBS.d.a("朋友代付");
                            if (!StringUtils.isEmpty(orderItemData.getOrderId())) {
                                createNewOrderOperateActivityHelper(orderItemData.getOrderId()).doPay(PayType.FRIEND_HELP_PAY, view);
                            }
                            break;
                        case R.id.btn_confirmGood:
                            TBS.d.a("确认收货");
                            if (!StringUtils.isEmpty(orderItemData.getOrderId())) {
                                createNewOrderOperateActivityHelper(orderItemData.getOrderId()).doPay(PayType.CONFIRM_RECEIVE, view);
                            }
                            break;
                        case R.id.btn_rate:
                            TBS.d.a("我要评价");
                            createNewOrderOperateActivityHelper(orderItemData.getOrderId()).doRate(orderItemData.getOrderId());
                            break;
                        case R.id.btn_logistic:
                            TBS.d.a("查看物流");
                            if (!StringUtils.isEmpty(orderItemData.getOrderId())) {
                                createNewOrderOperateActivityHelper(orderItemData.getOrderId()).goToLogisticsDetailActivity(
                                        orderItemData);
                            }
                            break;
                        case R.id.btn_notifyDelivery:
                            TBS.d.a("提醒发货");
                            if (!StringUtils.isEmpty(orderItemData.getOrderId())) {
                                createNewOrderOperateActivityHelper(orderItemData.getOrderId()).notifyDelivery(view);
                            }
                            break;
                            
                    }

                }
            }
        }
    };
    
    /**
     * Shows the clear button only while the field holds text, for example "a" makes it visible and
     * deleting back to "" hides it again; the other two callbacks do nothing.
     */
    private class GenericTextWatcher implements TextWatcher {
        EditText mEditText;
        View mClearButton;
        
        public GenericTextWatcher(EditText editText,View button){
            mEditText = editText;
            mClearButton = button;
        }
        
        //TextWatcher.beforeTextChanged()
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            
        }
        
        //TextWatcher.onTextChanged()
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            if(mEditText != null && mClearButton != null){
                String value = mEditText.getText().toString();
                if (value.length() > 0) {
                    mClearButton.setVisibility(View.VISIBLE);
                } else {
                    mClearButton.setVisibility(View.GONE);
                }
            }            
        }
        
        //TextWatcher.afterTextChanged()
        @Override
        public void afterTextChanged(Editable editable) {
            
        }
    }
    
    //FocusChange Listener
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        // The search icon shows its normal image while the field has focus and its disabled image
        // otherwise.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(mSearchImageView != null) {
                mSearchImageView.setImageResource(hasFocus ? R.drawable.icon_search_normal : R.drawable.icon_search_disable);
            }
        }
    };
    
    //EditActionListener
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // IME_NULL is the action id used when the Enter key triggers the editor, so both the
            // keyboard's search key and Enter run the search. Returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                researchWithKey();
                showSoftKeyboard(false);
                handled = true;
            }
            return handled;
        }
    };
    
    /**
     * Touch listener for the mask shown behind the open search box. Returning true consumes every
     * touch, so the list underneath gets none while the mask is up.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Same three-way logic as onBackPressed. After an actual search, lifting the
                    // finger clears the keyword, reloads the unfiltered list and closes search;
                    // with no search done it only closes the search box.
                    if(!StringUtils.isEmpty(mSearchKeywordBefore)) {
                        showEmptyView(false);
                        mSearchKeywordBefore = "";
                        initBusinessWithKeyword(null);
                        showSearchView(false);
                    } else {
                        if(mSearchView != null && mSearchView.getVisibility() == View.VISIBLE) {
                            showSearchView(false);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }    
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status id, activityLabel and content view are all set before super.onCreate, so they
        // are in place when the base class's onCreate runs. List data is not requested here; it
        // starts in onLoaded.
        originalActivity  = OrderListActivity.class;
        mOrderStatusId = OrderStatusId.ALL_ORDERS;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            OrderListType type = (OrderListType) bundle.getSerializable(IN_PARAM_ORDER_LIST_TYPE);
            if(type != null){
                mOrderStatusId = getStatusId(type);
            }
        }
        // getTitleTBS maps the status to a string resource that becomes activityLabel, the label
        // logged here.
        activityLabel = getResources().getString(getTitleTBS(mOrderStatusId));
        Log.d(TAG, "activityLabel="+activityLabel);
        setContentView(R.layout.mytao_orderlist_activity);
        super.onCreate(savedInstanceState);
        initUI();
    }
    
    /**
     * May run again after creation, from the empty button. It re-finds the views, rebinds
     * listeners and re-applies the title and search-icon visibility for the current
     * mOrderStatusId.
     */
    final void initUI(){
        mListView = (PullToRefreshStickyListView)findViewById(R.id.pull_refresh_list);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnLastItemVisibleListener(mOnBottomLoadListener);
        mListView.setShowIndicator(false);
        StickyListHeadersListView stickyListHeadersListView = (StickyListHeadersListView) mListView.getRefreshableView();
        // Passes the action bar height so the sticky list can lay out under the header and action
        // bar.
        stickyListHeadersListView.setDrawingListUnderStickyHeaderAndActionbar(
                getResources().getDimension(R.dimen.action_bar_height));
        
        findViewById(R.id.image_nav_back).setOnClickListener(mOnClickListener);
        ((TextView)findViewById(R.id.tv_title)).setText(getTitle(mOrderStatusId));
        // Search is offered only on the all-orders view; status tabs hide the nav search icon.
        if (mOrderStatusId == OrderStatusId.ALL_ORDERS) {
            findViewById(R.id.image_nav_search).setVisibility(View.VISIBLE);
            findViewById(R.id.image_nav_search).setOnClickListener(mOnClickListener);
        } else {
            findViewById(R.id.image_nav_search).setVisibility(View.GONE);
        }
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mSearchImageView = (ImageView) findViewById(R.id.search_image);
        mNavSearchImageView = findViewById(R.id.imageview_nav_search);
    }
    
    /**
     * Finds the empty layout and binds its button only on first use, then sets the tip text and
     * shows or hides the button.
     */
    private void setEmptyTip(int res, boolean showSearchBtn){
        if (emptyLayout == null) {
            emptyLayout = findViewById(R.id.include_empty_layout);
            emptyLayout.findViewById(R.id.empty_btn).setOnClickListener(mOnClickListener);
        }
        ViewSetter.setText(emptyLayout, R.id.empty_bg_tip, getResources().getString(res));
        ViewSetter.setVisibility(emptyLayout, R.id.empty_btn, showSearchBtn ? View.VISIBLE : View.GONE);
    }
    
    @Override
    protected void handleBroadcastReceive(Context context, Intent intent) {
        super.handleBroadcastReceive(context, intent);
        // Both extras store the same id field. A later broadcast replaces the id of an earlier one
        // that has not been refreshed yet.
        if (intent.getBooleanExtra(INTENT_KEY_ORDER_LIST_NEED_REFRESH_RATE, false)) {
            mRefreshOrderId = intent.getStringExtra("order_id");
            mNeedRefreshRate = true;
        }
        if (intent.getBooleanExtra(INTENT_KEY_ORDER_LIST_NEED_REFRESH_CANCLE_ORDER, false)) {
            mRefreshOrderId = intent.getStringExtra("order_id");
            mNeedRefreshCancleOrder = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before refreshListRate so the refresh is not repeated on the next
        // resume.
        if (mNeedRefreshRate) {
            mNeedRefreshRate = false;
            refreshListRate();
        }
        if (mNeedRefreshCancleOrder){
            mNeedRefreshCancleOrder = false;
            refreshListRate();
        }
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        Log.d(TAG, "onLoaded list");
        // First data load of the screen. mSearchKeywordBefore is null at this point unless a
        // search already ran, so the list normally starts unfiltered.
        initBusinessWithKeyword(mSearchKeywordBefore);
    }
    
    /**
     * Requests the full detail of the single order named by mRefreshOrderId instead of reloading
     * the whole list. The reply reaches mIRemoteBusinessRequestListener, whose onSuccess handles
     * requestType 2 as a detail response and passes it to detailDataReceived.
     */
    private void refreshListRate() {
        OrderDataBusiness business = new OrderDataBusiness(getApplication(), mRefreshOrderId, false, null);
        business.setSid(getSid());
        business.setRemoteBusinessRequestListener(mIRemoteBusinessRequestListener);
        business.getOrderDetailR(null);
        showLoadingMaskLayout();
        mRefreshOrderId = null;
    }
    

    /**
     * Keeps at most one helper alive by destroying the previous one before building the new one.
     * Registering mOrderOperateListener is what lets the helper set mIsOrderOperating.
     */
    final OrderOperateActivityHelper createNewOrderOperateActivityHelper(String orderId) {
        if(mOrderOperateActivityHelper != null) {
            mOrderOperateActivityHelper.destroy();
        }
        mOrderOperateActivityHelper = new OrderOperateActivityHelper(this, mUserNick, orderId, getSid());
        mOrderOperateActivityHelper.setOrderOperateListener(mOrderOperateListener);
        return mOrderOperateActivityHelper;
    }
    
    @Override
    protected void onDestroy() {
        // Detaches the item listener and releases the data logic, the business and the helper
        // before the base class tears down.
        if(mListView != null) {
            mListView.setOnItemClickListener(null);
        }
        if (mListDataLogic != null) {
            mListDataLogic.clear();
            mListDataLogic.destroy();
        }
        if (mOrderListBusiness != null) {
            mOrderListBusiness.destroy();
        }
        
        if (mOrderOperateActivityHelper!=null){
            mOrderOperateActivityHelper.destroy();
        }
        
        super.onDestroy();
    }
    
    /**
     * Rebuilds the whole loading chain for a keyword; null means no filter. The old logic is
     * cleared and destroyed and the old business destroyed first. A new adapter replaces the old
     * one, so rows from the previous query disappear at once.
     */
    final void initBusinessWithKeyword(String keyword) {
        if (mListDataLogic != null) {
            mListDataLogic.clear();
            mListDataLogic.destroy();
        }
        if (mOrderListBusiness != null) {
            mOrderListBusiness.destroy();
        }
        mOrderListBusiness = new OrderListBusiness(getApplication(), mOrderStatusId, keyword);
        mOrderListBusiness.setSid(getSid());
        mListDataLogic = mOrderListBusiness.getOrderListDataLogic();
        // For all orders, this flag makes loadFinish load the history list after current orders
        // run out.
        if(mOrderStatusId == OrderStatusId.ALL_ORDERS) {
            mListDataLogic.setHistoryOrderEnable(true);
        }
        if(mListDataLogic != null) {
            mListAdapter = new OrderListAdapter(this);
            mListView.setAdapter(mListAdapter);
            mListAdapter.setOrderStatusId(mOrderStatusId);
            mListAdapter.setOnListItemChildClickListener(mOnItemChildClickListener);
            mListDataLogic.setAdapter(mListAdapter);
            mListDataLogic.setStateListener(mStateListener);
            // Starts from an empty Parameter, and nextPage then fetches the first page while the
            // loading mask covers the screen.
            mListDataLogic.setParam(new Parameter());
            mListDataLogic.nextPage();
            showLoadingMaskLayout();
        }
    }
    
    final void researchWithKey() {
        if(mSearchEdit != null){
            String keyword = mSearchEdit.getText().toString();
            // A repeat of the same keyword, ignoring case, does nothing. For example, searching
            // "Shoes" after "shoes" makes no request. Before any search the stored keyword is
            // null, so even an empty first query reloads.
            if(mSearchKeywordBefore == null || !mSearchKeywordBefore.equalsIgnoreCase(keyword)) {
                showEmptyView(false);
                // Hides the touch mask so the new results can be scrolled.
                ViewSetter.setVisibility(this, R.id.ll_mask, View.GONE);
                initBusinessWithKeyword(keyword);
                mSearchKeywordBefore = keyword;
            }
        }
    }
    
    /**
     * Builds the search views on first use and clears the field each time search opens or closes,
     * so no old text carries over.
     */
    final void showSearchView(boolean visible) {
        mInSearchMode = visible;
        initMySearchViewIfNeeded();
        mSearchEdit.setText(null);
        showSoftKeyboard(visible);
        showSearchViewAnim(visible);
    }
    
    private void showSearchViewAnim(boolean visible) {
        initSearchViewAnimIfNeed(visible);
        if (visible) {
            // An animation that is already running is not restarted. Repeated taps during the open
            // or close animation therefore do not make it jump.
            if(!mAnimatorSet1.isRunning()) {
                mAnimatorSet1.start();
            }
        } else {
            if(!mAnimatorSet2.isRunning()) {
                mAnimatorSet2.start();
            }
        }
    }
    
    private void initSearchViewAnimIfNeed(boolean visible) {
        // The offset is the gap between the window x positions of the two icons, corrected by half
        // their widths so their centres line up. For example, search icon at 600, nav icon at 40,
        // nav width 48 and search width 32 give 600 - 40 + 24 - 16 = 568.
        if (distance == 0) {
            int[] location = new int[2];
            mSearchImageView.getLocationInWindow(location);
            int[] location2 = new int[2];
            mNavSearchImageView.getLocationInWindow(location2);
            distance = location[0] - location2[0] + mNavSearchImageView.getWidth() / 2 - mSearchImageView.getWidth() / 2;
            ObjectAnimator animSearchViewFadeIn = ObjectAnimator.ofFloat(mSearchView, "alpha", 0.0f, 1.0f);
            animSearchViewFadeIn.setDuration(250);
            animSearchViewFadeIn.setStartDelay(375);
            animSearchViewFadeIn.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The search view is made visible when its fade-in starts, which is 375 ms
                    // after opening begins, so it is not visible with alpha 0 before then.
                    mSearchView.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }
            });
            ObjectAnimator animSearchViewFadeOut = ObjectAnimator.ofFloat(mSearchView, "alpha", 1.0f, 0.0f);
            animSearchViewFadeOut.setDuration(250);
            animSearchViewFadeOut.addListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The search view goes GONE only after it has fully faded out, so it stops
                    // catching touches once it is invisible.
                    mSearchView.setVisibility(View.GONE);
                    super.onAnimationEnd(animation);
                }
            });
            // On opening, the title slides right over 500 ms and fades out between 450 and 500 ms,
            // while the search view fades in from 375 to 625 ms. On closing, the search view fades
            // out over the first 250 ms, the title fades back in over the first 50 ms and slides
            // home from 250 to 750 ms.
            ObjectAnimator transTitleIn = ObjectAnimator.ofFloat(mTitleBar, "translationX", 0, distance);
            transTitleIn.setDuration(500);
            transTitleIn.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator transTitleOut = ObjectAnimator.ofFloat(mTitleBar, "translationX", distance, 0);
            transTitleOut.setDuration(500);
            transTitleOut.setInterpolator(new AccelerateInterpolator());
            transTitleOut.setStartDelay(250);
            ObjectAnimator animTitleFadeOut = ObjectAnimator.ofFloat(mTitleBar, "alpha", 1.0f, 0.0f);
            animTitleFadeOut.setDuration(50);
            animTitleFadeOut.setStartDelay(450);
            ObjectAnimator animTitleFadeIn = ObjectAnimator.ofFloat(mTitleBar, "alpha", 0.0f, 1.0f);
            animTitleFadeIn.setDuration(50);

            mAnimatorSet1 = new AnimatorSet();
            mAnimatorSet1.playTogether(transTitleIn, animSearchViewFadeIn, animTitleFadeOut);

            mAnimatorSet2 = new AnimatorSet();
            mAnimatorSet2.playTogether(transTitleOut, animSearchViewFadeOut, animTitleFadeIn);
        }
    }
    
    private void initMySearchViewIfNeeded(){
        // Runs the lookups only while either view reference is still null, so listeners and the
        // text watcher are attached once.
        if(mSearchView == null || mSearchEdit == null){
            mSearchView = findViewById(R.id.rl_search);
            View tempButtonSearch = mSearchView.findViewById(R.id.search_button);
            tempButtonSearch.setOnClickListener(mOnClickListener);
            mSearchEdit = (EditText)findViewById(R.id.search_edit);
            mSearchEdit.setOnClickListener(mOnClickListener);
            mSearchEdit.setHint("搜索购买宝贝");

            tempButtonSearch = mSearchView.findViewById(R.id.clear_button);
            // Tags the clear button with the field, because the shared click handler reads the
            // EditText it clears from the tag.
            tempButtonSearch.setTag(mSearchEdit);
            tempButtonSearch.setOnClickListener(mOnClickListener);   
            mSearchEdit.addTextChangedListener(new GenericTextWatcher(mSearchEdit, tempButtonSearch));
            mSearchEdit.setOnFocusChangeListener(mOnFocusChangeListener);
            mSearchEdit.setOnEditorActionListener(mOnEditorActionListener);
        }
    }

    
    /**
     * mSearchEdit must already exist, so callers run initMySearchViewIfNeeded first. The mask
     * shown with the keyboard catches touches outside the search box and routes them to
     * mOnTouchListener.
     */
    final void showSoftKeyboard(final boolean visible) {
        if (visible) {
            mSearchEdit.setFocusable(true);
            mSearchEdit.setFocusableInTouchMode(true);
            mSearchEdit.requestFocus();
            InputMethodHelper.showSoftInput(mSearchEdit);
            findViewById(R.id.ll_mask).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_mask).setOnTouchListener(mOnTouchListener);
        } else {
            // Taking focus away together with hiding the keyboard keeps the field from grabbing
            // focus again until search reopens.
            mSearchEdit.setFocusable(false);
            InputMethodHelper.hideSoftInput(mSearchEdit);
            findViewById(R.id.ll_mask).setVisibility(View.GONE);
        }
    }

    
    /**
     * ALL_ORDERS and any unlisted status fall through to the total-orders title.
     */
    private int getTitle(OrderStatusId orderStatusId) {
        int i = R.string.orderlist_title_totalorder;
        switch (orderStatusId) {
            case WAIT_TO_PAY_ORDERS:
                i = R.string.orderlist_title_waittopay;
                break;
            case WAIT_TO_SHIPMENTS_ORDERS:
                i = R.string.orderlist_title_waittoshipments;
                break;
            case WAIT_TO_CONFIRM_ORDERS:
                i = R.string.orderlist_title_waittoconfirm;
                break;
            case WAIT_TO_EVALUATE_ORDERS:
                i = R.string.orderlist_title_waittoevalute;
                break;
            default:
                break;
        }
        return i;
    }
    
    /**
     * Same mapping as getTitle but to separate label strings; the all-orders case shares the
     * total-orders title string.
     */
    private int getTitleTBS(OrderStatusId orderStatusId) {
        int i = R.string.orderlist_title_totalorder;
        switch (orderStatusId) {
            case WAIT_TO_PAY_ORDERS:
                i = R.string.orderlist_title_waittopay_tbs;
                break;
            case WAIT_TO_SHIPMENTS_ORDERS:
                i = R.string.orderlist_title_waittoshipments_tbs;
                break;
            case WAIT_TO_CONFIRM_ORDERS:
                i = R.string.orderlist_title_waittoconfirm_tbs;
                break;
            case WAIT_TO_EVALUATE_ORDERS:
                i = R.string.orderlist_title_waittoevalute_tbs;
                break;
            default:
                break;
        }
        return i;
    }

    /**
     * Turns the intent's list type into the status id used for the request, the title and the
     * adapter; anything unlisted becomes ALL_ORDERS.
     */
    private OrderStatusId getStatusId(OrderListType type) {
        OrderStatusId statusId = OrderStatusId.ALL_ORDERS;
        switch(type){
            case WAIT_TO_PAY:
                statusId = OrderStatusId.WAIT_TO_PAY_ORDERS;
                break;
            case WAIT_TO_SHIPMENTS:
                statusId = OrderStatusId.WAIT_TO_SHIPMENTS_ORDERS;
                break;
            case WAIT_TO_CONFIRM:
                statusId = OrderStatusId.WAIT_TO_CONFIRM_ORDERS;
                break;
            case WAIT_TO_EVALUATE:
                statusId = OrderStatusId.WAIT_TO_EVALUATE_ORDERS;
                break;
            case TOTAL_ORDERS:
                statusId = OrderStatusId.ALL_ORDERS;
                break;
            default:
                statusId = OrderStatusId.ALL_ORDERS;
                break;
        }
        return statusId;
    }
    
    @Override
    public void onBackPressed() {
        // Back first clears an active search and reloads the unfiltered list. If no search was
        // run, back only closes an open search box. Otherwise the activity handles back normally.
        if(!StringUtils.isEmpty(mSearchKeywordBefore)) {
            showEmptyView(false);
            mSearchKeywordBefore = "";
            initBusinessWithKeyword(null);
            showSearchView(false);
        } else {
            if(mSearchView != null && mSearchView.getVisibility() == View.VISIBLE) {
                showSearchView(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }
    
    /**
     * Replaces the data logic reference with the history list logic from the same business, then
     * asks for its first page. The mask appears only if nothing is shown yet, since isEmptyData
     * now reads the history logic.
     */
    final void initHistoryBusiness() {
        mListDataLogic = mOrderListBusiness.getHistoryOrderListDataLogic2();
        if(mListDataLogic != null) {
            mListDataLogic.nextPage();
            if(isEmptyData()) {
                showLoadingMaskLayout();
            }
        }
    }
    
    final void detailDataReceived(OrderDetailData data) {
        // Ignores the reply unless the list is set up and the reply includes order info.
        if(mListDataLogic != null && mListAdapter != null && data != null && data.getOrderInfo() != null) {
            switch (mOrderStatusId) {
                // On the to-pay tab the row is dropped once the order no longer offers cancelling.
                // If that empties the adapter, the empty view appears.
                case WAIT_TO_PAY_ORDERS:
                    if(!OrderOperateUtil.hasOperate(data.getOrderOperate(),
                            OrderOperateEnum.CANCEL_ORDER)) {// 待付款，没有取消订单啦，说明刚刚被取消啦
                        mListAdapter.removeMemItem(0, data.getOrderInfo().getBizOrderId(), 
                                data.getOrderOperate());
                        if(mListAdapter.getDataList() == null || mListAdapter.getDataList().isEmpty()) {
                            showEmptyView(true);
                        }
                    }
                    break;
                // On the to-rate tab the row is dropped once the order no longer offers rating. If
                // that empties the adapter, the empty view appears.
                case WAIT_TO_EVALUATE_ORDERS:
                    if(!OrderOperateUtil.hasOperate(data.getOrderOperate(),
                            OrderOperateEnum.RATE_ORDER)) {// 刚刚被评价啦，待评价就木有啦
                        mListAdapter.removeMemItem(0, data.getOrderInfo().getBizOrderId(), 
                                data.getOrderOperate());
                        if(mListAdapter.getDataList() == null || mListAdapter.getDataList().isEmpty()) {
                            showEmptyView(true);
                        }
                    }
                    break;
                default:
                    // On other tabs the row stays and its operations and status are updated in
                    // place from the detail data.
                    mListAdapter.replaceMemItem(0, data.getOrderInfo().getBizOrderId(),
                                data.getOrderOperate(), data.getOrderInfo().getOrderStatus());
                    break;
            }
        }
    }
    
    final void showEmptyView(boolean visible) {
        // Search results get their own tip without a button. Outside search, only the all-orders
        // view shows the button, which links elsewhere.
        if (visible) {
            if (mInSearchMode) {
                setEmptyTip(R.string.orderlist_search_empty, false);
            } else {
                if (mOrderStatusId == OrderStatusId.ALL_ORDERS) {
                    setEmptyTip(R.string.orderlist_empty_allorder, true);
                } else {
                    setEmptyTip(R.string.orderlist_empty_other, false);
                }
            }
        }
        ViewSetter.setVisibility(this, R.id.include_empty_layout, visible ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onLoginSuccess() {
        // The business gets the new sid so later pages use the fresh login.
        super.onLoginSuccess();
        if(mOrderListBusiness != null){
            mOrderListBusiness.setSid(getSid());
        }
        // mLoginCauseType 1 means a page load led to the login, so the next page is requested
        // again and the cause is reset to -1.
        if (mLoginCauseType == 1) { // 当初因为点击"点击加载更多"导致的登录，回来还要继续加载下一页
            if (mListDataLogic != null) {
                mListDataLogic.nextPage();
            }
            mLoginCauseType = -1;
        }
    }
    
    @Override
    protected void setListViewVisible(boolean visible) {
        if(mListView != null) {
            mListView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    @Override
    public boolean isEmptyData() {
        // Empty when there is no data logic or the current one holds zero items. After the history
        // switch this reflects only the history logic's items.
        boolean empty;
        if (mListDataLogic != null && mListDataLogic.getMemItemCount() != 0) {
            empty = false;
        } else {
            Log.d(TAG, "isEmptyData=" + ((mListDataLogic == null
                    || mListDataLogic.getMemItemCount() == 0) ? "true" : "false"));
            empty = true;
        }
        return empty;
    }

    
    /**
     * Handles replies to requests made by this activity, such as the order-detail refresh from
     * refreshListRate.
     */
    private RemoteBusinessRequestListener mIRemoteBusinessRequestListener = new RemoteBusinessRequestListener() {
        @Override
        public void onError(BaseRemoteBusiness business, Object context, int requestType, ApiID apiId, ApiResult apiResult) {
            Log.d(TAG, "[onError] errCode=" + apiResult.errCode + " errDescription=" + apiResult.errDescription
                    + " apiResult.resultCode=" + apiResult.resultCode + " apiResult.description=" + apiResult.description);

            // Request types 2 and 0 hide the loading mask on failure; every error is then passed
            // to handleErrorWithToast.
            if (requestType == 2 || requestType == 0) {
                hideloadingMaskLayout();
            }
            handleErrorWithToast(business, context, requestType, apiId, apiResult);
        }

        @Override
        public void onSuccess(BaseRemoteBusiness business, Object context, int requestType, Object businessResult) {
            // Only requestType 2 is acted on. Its result is cast to OrderDetailResponse and the
            // detail data goes to detailDataReceived, while other types are ignored.
            if (requestType == 2) {
                hideloadingMaskLayout();

                OrderDetailResponse response = (OrderDetailResponse) businessResult;
                if (response != null) {
                    OrderDetailData data = (OrderDetailData) response.getData();
                    detailDataReceived(data);
                }
            }
        }
    };

    /**
     * The single writer of mIsOrderOperating; the click, item and child listeners read it to
     * ignore input while an operation is in progress.
     */
    private OrderOperateActivityHelper.OperateStatusListener mOrderOperateListener = new OrderOperateActivityHelper.OperateStatusListener() {
        @Override
        public void onOperateStatus(boolean operating) {
            mIsOrderOperating = operating;
        }
    };



}
