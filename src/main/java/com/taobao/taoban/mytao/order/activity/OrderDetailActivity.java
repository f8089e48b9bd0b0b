/*
 * Shows the detail screen of a single order and lets the user act on it. onCreate takes the order
 * id from the intent and wires the views, and onLoaded asks OrderDataBusiness for the detail. The
 * listener's onSuccess passes the response to detailDataReceived, which fills the header, the
 * footer, the goods list and the bottom button bar. detailDataReceived also stores data in view
 * tags, which the click handler reads back, so the buttons only act after a detail response has
 * arrived. Button actions go to OrderOperateActivityHelper, which reports through
 * OperateStatusListener whether an operation is running; while one is, only the back button
 * responds.
 */
package com.taobao.taoban.mytao.order.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.listview.ListRichView;
import android.taobao.util.StringUtils;
import android.taobao.util.TaoLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.business.BaseRemoteBusiness;
import com.taobao.business.RemoteBusinessRequestListener;
import com.taobao.business.orderManage.OrderDataBusiness;
import com.taobao.statistic.TBS;
import com.taobao.taoban.R;
import com.taobao.taoban.mytao.misc.ViewSetter;
import com.taobao.taoban.mytao.order.CustomBaseActivity;
import com.taobao.taoban.mytao.order.OrderDetailListAdapter;
import com.taobao.taoban.mytao.order.OrderDetailListView;
import com.taobao.taoban.mytao.order.OrderOperateActivityHelper;
import com.taobao.taoban.util.ViewUtil;

import java.util.ArrayList;

import cyvolor.com.tao.mtop.order.helper.OrderOperateEnum;
import cyvolor.com.tao.mtop.order.helper.OrderOperateUtil;
import cyvolor.com.tao.mtop.order.helper.PayType;
import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;
import cyvolor.com.tao.mtop.order.queryOrderdetail.DeliverInfo;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderCellObject;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailData;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailResponse;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderInfoObject;
import cyvolor.com.tao.mtop.order.queryOrderdetail.SellerInfo;
import cyvolor.com.tao.mtop.order.sharedObject.OrderOperateObject;
import cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot.GetItemDetailSnapshotResponse;
import cyvolor.com.tao.mtop.wdetai.getItemDetailSnapshot.ItemDetailData;

public class OrderDetailActivity extends CustomBaseActivity {

    protected static final String TAG = OrderDetailActivity.class.getSimpleName();

    /**
     * Extra holding the order id as a plain string; it is read only when the serialized
     * OrderItemData is missing or has an empty order id.
     */
    public static final String IN_PARAM_BIZ_ORDER_ID = "bizOrderId";

    /**
     * The key text is "archive" and it carries a boolean, default false, that is passed to
     * OrderDataBusiness as its isArchive argument.
     */
    public static final String IN_PARAM_BIZ_ORDER_TYPE = "archive";

    public static final String IN_PARAM_ORDER_ITEM_DATA_OBJECT = "orderItemDataObject";

    /**
     * Boolean extra checked on received broadcasts; when it is true, the inherited mNeedRefresh
     * flag is set.
     */
    public static final String INTENT_KEY_ORDER_DETAIL_NEED_REFRESH = "orderDetailNeedRefresh";

    /**
     * Written only by mOrderOperateListener from the helper's status callbacks; onClick reads it
     * to ignore every click except back while an operation runs.
     */
    boolean mIsOrderOperating;// 是否正在进行订单的操作

    private View footerView;

    private View headerView;

    private OrderDetailListView auctionListView;

    OrderDetailListAdapter mListAdapter;

    private OrderDataBusiness mOrderDataBusiness;

    OrderOperateActivityHelper mOrderOperateActivityHelper;

    private String mOrderId;

    /**
     * Latest order detail from a successful request type 2. isEmptyData tests it, and onDestroy
     * clears it.
     */
    protected OrderDetailData mOrderDetailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mytao_orderdetail_activity);
        super.onCreate(savedInstanceState);
        super.originalActivity = OrderDetailActivity.class;

        Intent intent = getIntent();
        // The id inside the serialized OrderItemData takes precedence; the string extra is only
        // the fallback.
        OrderItemData orderItemDataObject = (OrderItemData) intent.getSerializableExtra(
                IN_PARAM_ORDER_ITEM_DATA_OBJECT);
        if (orderItemDataObject != null && !StringUtils.isEmpty(orderItemDataObject.getOrderId())) {
            mOrderId = orderItemDataObject.getOrderId();
        } else {
            mOrderId = intent.getStringExtra(IN_PARAM_BIZ_ORDER_ID);
            if (StringUtils.isEmpty(mOrderId)) {
                TaoLog.Loge(getClass().getName(), "mOrderId is null");
                // Returning here leaves the buttons without listeners and mOrderDataBusiness null,
                // so onLoaded sends no request and onDestroy skips both cleanups.
                return;
            }
        }
        boolean isArchive = intent.getBooleanExtra(IN_PARAM_BIZ_ORDER_TYPE, false);

        findViewById(R.id.btn_cancle_order).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_help_pay).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_pay).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_logistic).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_confirm_good).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_notify_delivery).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_rate).setOnClickListener(mOnClickListener);
        findViewById(R.id.image_nav_back).setOnClickListener(mOnClickListener);

        // Header and footer are inflated without a parent and attached to the list below; their
        // child views are reached through these fields, not through findViewById on the activity.
        footerView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.mytao_orderdetail_footer, null);
        headerView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.mytao_orderdetail_header, null);

        // The phone rows are clickable, and their tags receive the numbers in detailDataReceived;
        // before that the tag is null and the click does nothing.
        footerView.findViewById(R.id.ll_seller_phone).setOnClickListener(mOnClickListener);
        footerView.findViewById(R.id.ll_deliver_phone).setOnClickListener(mOnClickListener);
        auctionListView = (OrderDetailListView) findViewById(R.id.listview_order_detail);
        // The detail is loaded in a single request, so automatic paging and the page index tip are
        // turned off.
        auctionListView.enableAutoLoad(false);
        auctionListView.enablePageIndexTip(false);
        auctionListView.setOnItemClickListener(mOnItemClickListener);
        // Header and footer are attached here, while the adapter is only created later, when the
        // first detail response arrives.
        auctionListView.addFooterView(footerView);
        auctionListView.addHeaderView(headerView);

        // 初始化Business
        mOrderDataBusiness = new OrderDataBusiness(getApplication(), mOrderId, isArchive, null);
        // The sid is set again in onLoaded right before each request, so the request uses the
        // session value current at load time.
        mOrderDataBusiness.setSid(getSid());
        mOrderDataBusiness.setRemoteBusinessRequestListener(mIRemoteBusinessRequestListener);

        // The helper receives mUserNick and the sid from the base class and does the cancel, pay,
        // rate and similar operations for this order id.
        mOrderOperateActivityHelper = new OrderOperateActivityHelper(this, mUserNick, mOrderId, getSid());
        mOrderOperateActivityHelper.setOrderOperateListener(mOrderOperateListener);
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();

        Log.d(TAG, "onLoaded detail");
        // Skips the request when onCreate returned early without an order id or after onDestroy
        // has nulled the business object.
        if (!StringUtils.isEmpty(mOrderId) && mOrderDataBusiness != null) {
            showLoadingMaskLayout();
            mOrderDataBusiness.setSid(getSid());
            // The result arrives in mIRemoteBusinessRequestListener with requestType 2.
            mOrderDataBusiness.getOrderDetailR(null);
        }
    }

    @Override
    protected void handleBroadcastReceive(Context context, Intent intent) {
        super.handleBroadcastReceive(context, intent);

        // Only the inherited flag is set here; acting on it is left to the base class.
        if (intent.getBooleanExtra(INTENT_KEY_ORDER_DETAIL_NEED_REFRESH, false)) {
            mNeedRefresh = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after destroy makes a later onLoaded skip the request.
        if (mOrderDataBusiness != null) {
            mOrderDataBusiness.destroy();
            mOrderDataBusiness = null;
        }
        if (mOrderOperateActivityHelper != null) {
            mOrderOperateActivityHelper.destroy();
        }
        if (mOrderDetailData != null) {
            mOrderDetailData = null;
        }
        super.onDestroy();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While an operation runs, every click except back returns at once; this back path
            // calls finish without the isFinishing check used below.
            if (mIsOrderOperating) {
                // 当有操作时,除了back键，其它监听禁用
                switch (v.getId()) {
                    case R.id.image_nav_back:
                        TBS.d.a("返回");
                        finish();
                        break;

                    default:
                        break;
                }
                return;
            }

            switch (v.getId()) {
                case R.id.image_nav_back:
                    if (!isFinishing()) {
                        finish();
                    }
                    break;
                case R.id.btn_cancle_order: {
                    // 取消订单
                    TBS.d.a("取消订单");
                    TaoLog.Logi(getClass().getName(), ": tv_cancelOrder clicked ");
                    // The tag is the OrderInfoObject stored in detailDataReceived, so cancel only
                    // fires once detail data has set it.
                    if (v.getTag() != null) {
                        OrderInfoObject object = (OrderInfoObject) v.getTag();
                        if (object != null) {
                            mOrderOperateActivityHelper.cancelOrder(object.getBizOrderId(), object.getType());
                        }
                    }
                    break;
                }
                case R.id.btn_help_pay:
                    // 朋友代付
                    TBS.d.a("朋友代付");
                    TaoLog.Logi(getClass().getName(), ": tv_helpPay clicked ");
                    // The clicked view itself is handed to the helper for the friend pay, pay and
                    // confirm receive operations.
                    mOrderOperateActivityHelper.doPay(PayType.FRIEND_HELP_PAY, v);
                    break;
                case R.id.btn_pay:
                    // 支付
                    TBS.d.a("立即支付");
                    TaoLog.Logi(getClass().getName(), ": btn_pay clicked ");
                    mOrderOperateActivityHelper.doPay(PayType.PAY, v);
                    break;
                case R.id.btn_notify_delivery:
                    // 提醒发货
                    TBS.d.a("提醒发货");
                    TaoLog.Logi(getClass().getName(), ": btn_notifyDelivery clicked ");
                    mOrderOperateActivityHelper.notifyDelivery(v);
                    break;
                case R.id.btn_logistic: {
                    // 查看物流详情
                    TBS.d.a("查看物流");
                    TaoLog.Logi(getClass().getName(), ": btn_logistic clicked ");
                    // The tag holds the whole OrderDetailData stored in detailDataReceived when
                    // order info was present.
                    OrderDetailData object = (OrderDetailData) v.getTag();
                    mOrderOperateActivityHelper.goToLogisticsDetailActivity(object);
                    break;
                }
                case R.id.btn_confirm_good:
                    // 确认收货
                    TBS.d.a("确认收货");
                    TaoLog.Logi(getClass().getName(), ": btn_confirmGood clicked ");
                    mOrderOperateActivityHelper.doPay(PayType.CONFIRM_RECEIVE, v);
                    break;
                case R.id.btn_rate: {
                    // 评价
                    TBS.d.a("评价");
                    TaoLog.Logi(getClass().getName(), ": btn_rate clicked ");
                    // The tag is the bizOrderId string stored in detailDataReceived.
                    String bizOrderId = (String) v.getTag();
                    mOrderOperateActivityHelper.doRate(bizOrderId);
                    break;
                }
                // Both phone rows share this branch; the number comes from the row's tag, for
                // example "12345" becomes the URI "tel:12345".
                case R.id.ll_seller_phone:
                case R.id.ll_deliver_phone: {
                    // 打电话
                    TaoLog.Logi(getClass().getName(), ": tv_phone clicked ");
                    String phone = (String) v.getTag();
                    // A number containing no digit at all counts as empty, so no dial attempt is
                    // made.
                    if (!isEmptyPhone(phone)) {
                        Intent cIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + phone));
                        cIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(cIntent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            ViewUtil.showToast(OrderDetailActivity.this, "对不起，您的设备不支持拨打电话");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListRichView listView = (ListRichView) parent;
            if (listView != null && listView.getAdapter() != null) {
                TBS.d.a("宝贝详情");

                // Each adapter entry is an ItemDataObject wrapping an OrderCellObject, as built in
                // detailDataReceived.
                ItemDataObject dataObject = (ItemDataObject) listView.getAdapter().getItem(position);
                if (dataObject != null) {
                    OrderCellObject cellObject = (OrderCellObject) dataObject.getData();
                    // The cell must carry a non-empty order id, but the navigation uses its item
                    // id.
                    if (cellObject != null && !StringUtils.isEmpty(cellObject.getOrderId())) {
                        OrderOperateActivityHelper.goToItemDetail(OrderDetailActivity.this, cellObject.getItemId());
                    }
                }
            }
        }
    };

    private RemoteBusinessRequestListener mIRemoteBusinessRequestListener = new RemoteBusinessRequestListener() {

        @Override
        public void onError(BaseRemoteBusiness business, Object arg, int requestType, ApiID apiID,
                ApiResult apiResult) {
            Log.d(TAG, "[onError]" + " errCode=" + apiResult.errCode + " errDescription=" + apiResult.errDescription
                    + " apiResult.resultCode=" + apiResult.resultCode + " apiResult.description="
                    + apiResult.description + " apiResult.isSuccess()=" + apiResult.isSuccess());
            // Type 2 is the order detail and type 0 is the item snapshot, as labelled in
            // onSuccess; only these two hide the loading mask.
            if (requestType == 2 || requestType == 0) {
                hideloadingMaskLayout();
            }
            // Error reporting for every request type is passed to the base class helper.
            handleErrorWithToast(business, arg, requestType, apiID, apiResult);
        }

        @Override
        public void onSuccess(BaseRemoteBusiness business, Object arg, int requestType, Object response) {
            Log.d(TAG, "[onSuccess]");
            if (requestType == 2) {// 订单详情
                hideloadingMaskLayout();
                OrderDetailResponse orderDetailResponse = (OrderDetailResponse) response;
                // A null response returns before the list is shown and before the network error
                // layout is hidden below.
                if (orderDetailResponse == null) {
                    return;
                }
                mOrderDetailData = (OrderDetailData) orderDetailResponse.getData();
                detailDataReceived(mOrderDetailData);
            } else if (requestType == 0) {// 宝贝快照
                hideloadingMaskLayout();
                GetItemDetailSnapshotResponse itemDetailSnapshotResponse = (GetItemDetailSnapshotResponse) response;
                if (itemDetailSnapshotResponse == null) {
                    return;
                }
                ItemDetailData dataObject = (ItemDetailData) itemDetailSnapshotResponse.getData();
                if (dataObject != null) {
                    // 有快照时 canViewSnapShot true
                    if (Boolean.parseBoolean(dataObject.getCanViewSnapshot())
                            && !StringUtils.isEmpty(dataObject.getLastModified())) {
                        ViewUtil.showToast(OrderDetailActivity.this, "该宝贝在" + dataObject.getLastModified() + "已被编辑");
                    }
                    // Navigation to the item happens whenever snapshot data exists, whether or not
                    // the toast was shown.
                    OrderOperateActivityHelper.goToItemDetail(OrderDetailActivity.this, dataObject.getId());
                }
            }
            // Reached for every request type except the null response returns, including types
            // other than 0 and 2.
            setListViewVisible(true);
            setLayoutNetworkErrorVisible(false);
        }
    };

    private OrderOperateActivityHelper.OperateStatusListener mOrderOperateListener = new OrderOperateActivityHelper.OperateStatusListener() {

        @Override
        public void onOperateStatus(boolean isOperateStatus) {
            // The helper calls this with true when an operation starts and false when it ends; the
            // flag is what onClick tests.
            mIsOrderOperating = isOperateStatus;
        }
    };

    /**
     * Fills the screen from one detail response and does nothing for null. Seller, delivery and
     * order info are each skipped when absent, while the button bar is always recomputed from
     * data.getOrderOperate(). An example: if the operate list contains only PAY, only btn_pay
     * stays visible, so the bar and the footer spacer are shown.
     */
    final void detailDataReceived(OrderDetailData data) {
        if (data != null) {
            SellerInfo sellerInfo = data.getSellerInfo();
            if (sellerInfo != null) {
                // setViewVisibility only sets text, writing "--" in place of an empty value;
                // visibility is not changed.
                setViewVisibility(footerView, R.id.tv_seller_id, R.id.ll_seller_id, sellerInfo.getSellerNick());
                setViewVisibility(footerView, R.id.tv_seller_name, R.id.ll_seller_name, sellerInfo.getName());
                setViewVisibility(footerView, R.id.tv_seller_phone, R.id.ll_seller_phone, sellerInfo.getTel());

                // The phone icon is hidden when the number has no digit, using the same test as
                // the click handler.
                ViewSetter.setVisibility(footerView, R.id.iv_phone_icon, isEmptyPhone(sellerInfo.getTel()) ? View.GONE
                        : View.VISIBLE);

                // The click handler reads this tag to build the tel URI.
                footerView.findViewById(R.id.ll_seller_phone).setTag(sellerInfo.getTel());
            }
            DeliverInfo deliverInfo = data.getDeliverInfo();
            if (deliverInfo != null) {
                setViewVisibility(footerView, R.id.tv_deliver_address, R.id.ll_deliver_address, deliverInfo.getAddress());
                setViewVisibility(footerView, R.id.tv_deliver_name, R.id.ll_deliver_name, deliverInfo.getName());
                setViewVisibility(footerView, R.id.tv_deliver_phone, R.id.ll_deliver_phone, deliverInfo.getPhone());

                ViewSetter.setVisibility(footerView, R.id.iv_phone_icon_2,
                        isEmptyPhone(deliverInfo.getPhone()) ? View.GONE : View.VISIBLE);

                // 将数据放到电话的tag中
                footerView.findViewById(R.id.ll_deliver_phone).setTag(deliverInfo.getPhone());
            }
            OrderInfoObject orderInfo = data.getOrderInfo();
            if (orderInfo != null) {
                // These tags are set only when order info exists; otherwise logistics and rate
                // keep their earlier tags.
                findViewById(R.id.btn_logistic).setTag(data);
                findViewById(R.id.btn_rate).setTag(orderInfo.getBizOrderId());
                // An empty post fee is shown as "0.00" rather than left blank.
                ViewSetter.setText(
                        footerView,
                        R.id.textview_post_fee,
                        StringUtils.isEmpty(orderInfo.getPostFee()) ? "0.00" : orderInfo.getPostFee());
                ViewSetter.setText(footerView, R.id.textview_pay_price, orderInfo.getTotalPrice());

                setViewVisibility(footerView, R.id.tv_bizOrderId, R.id.ll_bizOrderId, orderInfo.getBizOrderId());
                setViewVisibility(footerView, R.id.tv_payOrderId, R.id.ll_payOrderId, orderInfo.getPayOrderId());
                setViewVisibility(footerView, R.id.tv_createTime, R.id.ll_createTime, orderInfo.getCreateTime());

                TextView tvShopName = (TextView) headerView.findViewById(R.id.textview_shopname);
                // sellerInfo may be null here even though orderInfo is not, so the shop name is
                // then left unchanged.
                if (sellerInfo != null) {
                    tvShopName.setText(sellerInfo.getSellerNick());
                }

                TextView tvOrderStatus = (TextView) headerView.findViewById(R.id.textview_order_status);
                tvOrderStatus.setText(getOrderStatusText(orderInfo.getOrderStatus()));
                ArrayList<OrderCellObject> list = orderInfo.getOrderCell();
                if (list != null && list.size() > 0) {
                    // Each cell is wrapped in an ItemDataObject, the entry type the adapter and
                    // the item click listener expect.
                    ArrayList<ItemDataObject> dataList = new ArrayList<ItemDataObject>(list.size());
                    for (int i = 0; i < list.size(); i++) {
                        ItemDataObject dataObject = new ItemDataObject();
                        dataObject.setData(list.get(i));
                        dataList.add(dataObject);
                    }

                    // The adapter is created once, on the first non-empty cell list, and later
                    // refreshes replace its data. An empty or null list leaves the previous rows
                    // in place.
                    if (mListAdapter == null) {
                        mListAdapter = new OrderDetailListAdapter(getApplication(),
                                R.layout.mytao_orderlist_goods_item, dataList);
                        auctionListView.setAdapter(mListAdapter);
                    }
                    mListAdapter.setDataList(dataList);
                    mListAdapter.notifyDataSetChanged();
                }
            }
            // 绑定订单的相关按钮组
            ArrayList<OrderOperateObject> operateList = data.getOrderOperate();
            // Each button is shown only when the server's operate list contains the matching
            // operation enum, and is hidden otherwise.
            findViewById(R.id.btn_cancle_order).setVisibility(
                    OrderOperateUtil.hasOperate(operateList, OrderOperateEnum.CANCEL_ORDER) ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_pay).setVisibility(
                    OrderOperateUtil.hasOperate(operateList, OrderOperateEnum.PAY) ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_help_pay).setVisibility(
                    OrderOperateUtil.hasOperate(operateList, OrderOperateEnum.HELP_PAY) ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_logistic).setVisibility(
                    OrderOperateUtil.hasOperate(operateList, OrderOperateEnum.VIEW_LOGISTIC) ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_confirm_good).setVisibility(
                    OrderOperateUtil.hasOperate(operateList, OrderOperateEnum.CONFIRM_GOOD) ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_notify_delivery).setVisibility(
                    OrderOperateUtil.hasOperate(operateList, OrderOperateEnum.NOTIFY_DELIVERY) ? View.VISIBLE : View.GONE);
            findViewById(R.id.btn_rate).setVisibility(
                    OrderOperateUtil.hasOperate(operateList, OrderOperateEnum.RATE_ORDER) ? View.VISIBLE : View.GONE);

            // The cancel tag is set even when order info is null; a null tag makes the cancel
            // click do nothing.
            findViewById(R.id.btn_cancle_order).setTag(data.getOrderInfo());
            // For the two final statuses handled by getOrderStatusText, logistics is hidden even
            // if the operate list allowed it.
            if (orderInfo != null
                    && ("交易成功".equals(orderInfo.getOrderStatus()) || "交易关闭".equals(orderInfo.getOrderStatus()))) {
                findViewById(R.id.btn_logistic).setVisibility(View.GONE);
            }
            
            ViewGroup buttonGroup = (ViewGroup) findViewById(R.id.fl_order_operates);
            // The bar and the footer spacer are shown if at least one of the seven buttons is
            // visible, and hidden together otherwise.
            if (isVisibility(R.id.btn_cancle_order) || isVisibility(R.id.btn_pay) || isVisibility(R.id.btn_help_pay)
                    || isVisibility(R.id.btn_logistic) || isVisibility(R.id.btn_confirm_good)
                    || isVisibility(R.id.btn_notify_delivery) || isVisibility(R.id.btn_rate)) {
                buttonGroup.setVisibility(View.VISIBLE);
                ViewSetter.setVisibility(footerView, R.id.view_holder_footer, View.VISIBLE);
            } else {
                buttonGroup.setVisibility(View.GONE);
                ViewSetter.setVisibility(footerView, R.id.view_holder_footer, View.GONE);
            }
        }
    }

    private boolean isVisibility(int id) {
        // Reads the current visibility of an activity-level view, so it reflects the changes made
        // just above it.
        return findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Writes value into the text view, or "--" when the value is null or empty.
     */
    private void setViewVisibility(View parent, int viewId, int layoutId, String value) {
        if (!StringUtils.isEmpty(value)) {
            ViewSetter.setText(parent, viewId, value);
        } else {
            ViewSetter.setText(parent, viewId, "--");
        }
    }

    /**
     * A phone value is empty when it is null or empty, or when it contains no digit. For example
     * "n/a" gives true, while "ext 5" gives false because of the single digit.
     */
    public static boolean isEmptyPhone(String phone) {
        if (StringUtils.isEmpty(phone)) return true;
        boolean isNum = false;
        for (int i = 0; i < phone.length(); i++) {
            if (Character.isDigit(phone.charAt(i))) {
                isNum = true;
                break;
            }
        }
        // Returns the opposite of finding a digit: any digit means the phone is not empty.
        return isNum ? false : true;
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected boolean isEmptyData() {
        // Counts as empty until a detail response with order info has been received.
        return mOrderDetailData == null || mOrderDetailData.getOrderInfo() == null;
    }

    @Override
    protected void setListViewVisible(boolean visible) {
        // The list view is toggled here directly, and then the base class applies its own
        // visibility handling.
        findViewById(R.id.listview_order_detail).setVisibility(visible ? View.VISIBLE : View.GONE);
        super.setListViewVisible(visible);
    }

    /**
     * Maps the server status string to the header label. The two final statuses are kept as they
     * are, the waiting-for-payment, paid and shipped statuses become shorter labels, and any other
     * status gives an empty string.
     */
    private String getOrderStatusText(String status) {
        if ("交易成功".equals(status)) {
            return "交易成功";
        }
        if ("交易关闭".equals(status)) {
            return "交易关闭";
        }
        if ("等待买家付款".equals(status)) {
            return "等待付款";
        }
        if ("买家已付款".equals(status)) {
            return "已付款";
        }
        if ("卖家已发货".equals(status)) {
            return "已发货";
        }
        return "";
    }
}
