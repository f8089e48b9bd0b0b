/*
 * Runs order actions that need an Activity: paying, friend-help paying and confirming receipt,
 * reminding the seller to ship, loading cancel info, and opening the H5, logistics and item pages.
 * Each network action replaces the one shared OrderDataBusiness with a new one built from the
 * order id, user nick and sid, attaches a one-off listener, and only then fires a single request.
 * Paying and delivery reminders report start and end to an optional OperateStatusListener and
 * toggle a LoadingTextview's loading state, while loading cancel info uses the activity's loading
 * mask. Navigation actions start pages from a bundle and then broadcast refresh or finish intents
 * so order lists and details reload. destroy() releases the current business object.
 */
package com.taobao.taoban.mytao.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiResult;
import android.taobao.util.StringUtils;
import android.util.Log;
import android.view.View;

import com.taobao.business.BaseRemoteBusiness;
import com.taobao.business.RemoteBusinessRequestListener;
import com.taobao.business.orderManage.OrderDataBusiness;
import com.taobao.taoban.aitao.helper.AitaoActivityUtil;
import com.taobao.taoban.mytao.misc.ApiCacheHelper;
import com.taobao.taoban.ui.activity.LogisticsDetailActivity;
import com.taobao.taoban.ui.widget.LoadingTextview;
import com.taobao.taoban.util.ActivityUtil;
import com.taobao.taoban.util.PhotoUtil;
import com.taobao.taoban.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import cyvolor.com.tao.mtop.order.doPay.DoPayData;
import cyvolor.com.tao.mtop.order.doPay.DoPayResponse;
import cyvolor.com.tao.mtop.order.helper.OrderOperateEnum;
import cyvolor.com.tao.mtop.order.helper.PayType;
import cyvolor.com.tao.mtop.order.queryCancelOrderInfo.CancelOrderInfoData;
import cyvolor.com.tao.mtop.order.queryCancelOrderInfo.CancelOrderInfoResponse;
import cyvolor.com.tao.mtop.order.queryOrderList.BoughtItemObject;
import cyvolor.com.tao.mtop.order.queryOrderList.OrderItemData;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderCellObject;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailData;
import cyvolor.com.tao.mtop.trade.notifyDelivery.NotifyDeliveryResponse;

/**
 * 如果操作中要依赖 Activity 的方法，则使用此处的 Helper 方法
 */
public class OrderOperateActivityHelper {

    // operate action
    OperateStatusListener mOrderOperateListener;

    // 数据API共用的一个对象
    OrderDataBusiness mOrderDataBusiness;

    /**
     * Host activity used for toasts, error handling, the loading mask, starting pages and sending
     * broadcasts.
     */
    CustomBaseActivity mActivity;

    /**
     * Order id, user nick and sid are fixed at construction and reused for every business object
     * that createNewOrderDataBusiness builds.
     */
    private String mOrderId;
    private String mUserNick;
    private String mSid;

    public OrderOperateActivityHelper(CustomBaseActivity activity, String userNick, String orderId, String sid) {
        mActivity = activity;
        mUserNick = userNick;
        mOrderId = orderId;
        mSid = sid;
    }

    /**
     * Clearing the field also makes notifyDelivery's error callback skip its toast once this has
     * run, because that callback checks the field for null.
     */
    public void destroy() {
        if (mOrderDataBusiness != null) {
            mOrderDataBusiness.destroy();
            mOrderDataBusiness = null;
        }
    }

    /**
     * 订单操作状态监听器，成功或者失败都会回调.
     * true: 正在操作 false: 操作结束
     * @param listener
     */
    public void setOrderOperateListener(OperateStatusListener listener) {
        mOrderOperateListener = listener;
    }

    /**
     * The previous instance is destroyed before it is replaced, so the helper holds at most one
     * business object and one listener at a time. The cache group comes from ApiCacheHelper for
     * this user and order.
     */
    private OrderDataBusiness createNewOrderDataBusiness() {
        if (mOrderDataBusiness != null) {
            mOrderDataBusiness.destroy();
        }
        mOrderDataBusiness = new OrderDataBusiness(mActivity.getApplication(), mOrderId, ApiCacheHelper.getNestedGroup(mUserNick, mOrderId));
        mOrderDataBusiness.setSid(mSid);
        return mOrderDataBusiness;
    }

    /**
     * 对订单进行某种类型的操作
     * @param payType
     * @param view 点击触发的 view，会把 LoadingTextView 的 loading 样式显示出来
     */
    public void doPay(final PayType payType, final View view) {
        // Start is reported and the loading view shown before the request goes out, and both
        // callbacks below report the matching end.
        if (mOrderOperateListener != null) {
            mOrderOperateListener.onOperateStatus(true);
        }
        showLoadingTextView(view);
        mOrderDataBusiness = createNewOrderDataBusiness();
        mOrderDataBusiness.setRemoteBusinessRequestListener(new RemoteBusinessRequestListener() {
            @Override
            public void onSuccess(BaseRemoteBusiness remoteBusiness, Object oriRequest, int resultCode, Object baseOutDo) {
                // Only result codes 8, 9 or 10 are read as a payment response; any other success
                // code goes straight to hiding the loading view.
                if (resultCode == 8 ||
                        resultCode == 9 ||
                        resultCode == 10) {
                    DoPayResponse response = (DoPayResponse)baseOutDo;
                    // A null response or data skips only the payment handling; the loading view
                    // is still hidden and the false notification still sent.
                    DoPayData data = response == null ? null : (DoPayData)response.getData();
                    if (data != null) {
                        String aliPayUrl = data.getAlipayUrl();
                        // The payment page opens only when canPay parses as true and an Alipay URL
                        // is present. Otherwise the server's reason is shown as a toast.
                        if (Boolean.parseBoolean(data.getCanPay()) && !StringUtils.isEmpty(aliPayUrl)) {
                            goToAliPay(aliPayUrl, payType, generateOrderIds(data.getOrderIds()), generateOrderIds(data.getOrderOutIds()));
                        } else {
                            ViewUtil.showToast(mActivity, data.getReason());
                        }
                    }
                }
                // This runs on every success path, so the loading style and the false notification
                // always pair with the earlier true.
                hideLoadingTextView(view);
                if (mOrderOperateListener != null) {
                    mOrderOperateListener.onOperateStatus(false);
                }
            }

            @Override
            public void onError(BaseRemoteBusiness remoteBusiness, Object oriRequest, int resultCode, ApiID apiID, ApiResult apiResult) {
                hideLoadingTextView(view);
                if (mOrderOperateListener != null) {
                    mOrderOperateListener.onOperateStatus(false);
                }
                mActivity.handleErrorWithToast(remoteBusiness, oriRequest, resultCode, apiID, apiResult);
            }
        });
        // The listener is attached before this switch sends the request, so the response cannot
        // arrive with no handler set.
        switch (payType) {
            case PAY:
                mOrderDataBusiness.doPayR(null);
                break;

            case FRIEND_HELP_PAY:
                mOrderDataBusiness.doHelpPayR(null);
                break;

            case CONFIRM_RECEIVE:
                mOrderDataBusiness.confirmReceiveR(null);
                break;
        }
    }

    public void goToAliPay(String url, PayType payType, String orderIds, String orderOutIds) {
        // All three strings must be non-empty. If any is empty nothing happens: caches are not
        // invalidated, no page opens and no finish broadcast is sent. For example,
        // generateOrderIds returns "" for a null outer-id list, which blocks the jump.
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(orderIds) && !StringUtils.isEmpty(orderOutIds)) {
            // 刷新和更新相关的接口
            ApiCacheHelper.invalidateOrderCaches(payTypeToOrderOperate(payType), mOrderId);

            Bundle bundle = new Bundle();
            bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 0);
            bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_URL", url);
            ActivityUtil.startFromBundle(mActivity, bundle);

            // The finish broadcast is sent right after the payment page is started.
            CustomBaseActivity.sendBroadcast(mActivity, "intentkey_finish", null);
        }
    }

    public void showLoadingTextView(View view) {
        // A null view or any view that is not a LoadingTextview fails the instanceof check and is
        // left unchanged; hideLoadingTextView behaves the same way.
        if (view instanceof LoadingTextview) {
            ((LoadingTextview)view).setLoading(true);
        }
    }

    public void hideLoadingTextView(View view) {
        if (view instanceof LoadingTextview) {
            ((LoadingTextview)view).setLoading(false);
        }
    }

    /**
     * Any operation other than HELP_PAY, PAY or CONFIRM_GOOD falls back to PayType.PAY. The three
     * named pairs map back unchanged through payTypeToOrderOperate.
     */
    public PayType orderOperateToPayType(OrderOperateEnum orderOperateEnum) {
        PayType payType = PayType.PAY;
        switch (orderOperateEnum) {
            case HELP_PAY:
                payType = PayType.FRIEND_HELP_PAY;
                break;

            case PAY:
                payType = PayType.PAY;
                break;

            case CONFIRM_GOOD:
                payType = PayType.CONFIRM_RECEIVE;
                break;
        }
        return payType;
    }

    /**
     * Inverse of orderOperateToPayType. Unmatched values default to OrderOperateEnum.PAY, and
     * goToAliPay uses the result to pick the caches to invalidate.
     */
    public OrderOperateEnum payTypeToOrderOperate(PayType payType) {
        OrderOperateEnum orderOperateEnum = OrderOperateEnum.PAY;
        switch (payType) {
            case FRIEND_HELP_PAY:
                orderOperateEnum = OrderOperateEnum.HELP_PAY;
                break;

            case PAY:
                orderOperateEnum = OrderOperateEnum.PAY;
                break;

            case CONFIRM_RECEIVE:
                orderOperateEnum = OrderOperateEnum.CONFIRM_GOOD;
                break;
        }
        return orderOperateEnum;
    }


    /**
     * 取消订单
     * @param orderId
     * @param orderIdStr 订单类型
     */
    public void cancelOrder(String orderId, String orderIdStr) {
        // Opens the H5 page with type 4 and passes the order id and type.
        Bundle bundle = new Bundle();
        bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 4);
        bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_ORDER_ID", orderId);
        bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_ORDER_TYPE", orderIdStr);
        ActivityUtil.startFromBundle(mActivity, bundle);

        Log.d("cancleorder","orderId="+orderId +" type="+ orderIdStr);
        // Both refresh broadcasts are sent as soon as the page has been started, not after it
        // reports a result. The list broadcast carries the order id, while the detail broadcast
        // carries none.
        CustomBaseActivity.sendBroadcast(mActivity, "intent_key_order_list_need_refresh_cancle_order", orderId);
        CustomBaseActivity.sendBroadcast(mActivity, "orderDetailNeedRefresh", null);
    }

    /**
     * Follows the same order as doPay: notify start, show loading, build a fresh business object,
     * attach the listener, then send the request.
     */
    public void notifyDelivery(final View loadingView) {
        if (mOrderOperateListener != null) {
            mOrderOperateListener.onOperateStatus(true);
        }
        showLoadingTextView(loadingView);
        mOrderDataBusiness = createNewOrderDataBusiness();
        mOrderDataBusiness.setRemoteBusinessRequestListener(new RemoteBusinessRequestListener() {
            @Override
            public void onSuccess(
                    BaseRemoteBusiness baseRemoteBusiness,
                    Object oriRequest,
                    int resultCode,
                    Object baseOutDomain) {
                // Only result code 7 with a non-null response shows the success toast. Other
                // success codes just end the loading state.
                if (resultCode == 7) {
                    NotifyDeliveryResponse response = (NotifyDeliveryResponse)baseOutDomain;
                    if (response != null) {
                        ViewUtil.showToast(mActivity, "提醒成功！");
                    }
                }
                hideLoadingTextView(loadingView);
                if (mOrderOperateListener != null) {
                    mOrderOperateListener.onOperateStatus(false);
                }
            }

            @Override
            public void onError(
                    BaseRemoteBusiness baseRemoteBusiness,
                    Object oriRequest,
                    int resultCode,
                    ApiID apiID,
                    ApiResult apiResult) {
                hideLoadingTextView(loadingView);
                if (mOrderOperateListener != null) {
                    mOrderOperateListener.onOperateStatus(false);
                }
                // The error toast is shown only while the shared business object still exists, so
                // an error arriving after destroy() only ends the loading state.
                if (mOrderDataBusiness != null) {
                    mActivity.handleErrorWithToast(baseRemoteBusiness, oriRequest, resultCode, apiID, apiResult);
                }
            }
        });
        mOrderDataBusiness.noitifyDeliveryR(null);
    }

    public void doRate(String orderId) {
        // An empty or null order id returns before any page opens or any broadcast is sent.
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("com.taobao.taoban.util.ActivityUtil.EXTRA_H5_TYPE", 3);
        bundle.putString("com.taobao.taoban.util.ActivityUtil.EXTRA_ORDER_ID", orderId);
        ActivityUtil.startFromBundle(mActivity, bundle);

        // 刷新列表
        CustomBaseActivity.sendBroadcast(mActivity, "intent_key_order_list_need_refresh_rate", orderId);
        // 刷新详情
        CustomBaseActivity.sendBroadcast(mActivity, "orderDetailNeedRefresh", null);
    }


    public void goToLogisticsDetailActivity(OrderDetailData data) {
        // Without order info there is no order id, so nothing opens. A missing seller gives an
        // empty seller id.
        if (data == null || data.getOrderInfo() == null) {
            return;
        }
        String orderId, sellerId, itemTitle, itemUrl;

        orderId = data.getOrderInfo().getBizOrderId();
        sellerId = data.getSellerInfo() != null ? data.getSellerInfo().getSellerId() : "";
        itemTitle = itemUrl = "";
        ArrayList<OrderCellObject> list = data.getOrderInfo().getOrderCell();
        // Title and picture come only from the first order cell. With no cells, or a null first
        // cell, both stay empty strings.
        if (list != null && list.size() > 0) {
            OrderCellObject orderCell = list.get(0);
            if (orderCell != null) {
                itemTitle = orderCell.getTitle();
                itemUrl = orderCell.getPic();
            }
        }

        // True marks the logistics page as opened from the order detail screen.
        goToLogisticsDetailActivity(orderId, sellerId, itemTitle, itemUrl, true);

    }

    public void goToLogisticsDetailActivity(OrderItemData data) {
        if (data == null) {
            return;
        }
        String orderId, sellerId, itemTitle, itemUrl;

        // Unlike the detail variant, the seller id is taken directly from the list item and is not
        // replaced when missing. Title and picture again come from the first bought item.
        orderId = data.getOrderId();
        sellerId = data.getSellerId();
        itemTitle = itemUrl = "";
        ArrayList<BoughtItemObject> list = data.getBoughtItem();
        if (list != null && list.size() > 0) {
            BoughtItemObject orderCell = list.get(0);
            if (orderCell != null) {
                itemTitle = orderCell.getTitle();
                itemUrl = orderCell.getPic();
            }
        }

        goToLogisticsDetailActivity(orderId, sellerId, itemTitle, itemUrl, false);
    }

    /**
     * All values go into one nested bundle under the "params" extra rather than into separate
     * extras. The item image URL has its size suffix removed by PhotoUtil before it is passed on.
     */
    private void goToLogisticsDetailActivity(String orderId, String sellerId, String itemTitle, String itemUrl, boolean fromOrderDetail) {
        Intent intentLogistics = new Intent(mActivity, LogisticsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sellerId", sellerId);
        bundle.putString("tradeId", orderId);
        bundle.putString("itemUrl", PhotoUtil.removeSizeSuffix(itemUrl));
        bundle.putString("itemName", itemTitle);
        bundle.putBoolean("fromOrderDetail", fromOrderDetail);
        intentLogistics.putExtra("params", bundle);
        mActivity.startActivity(intentLogistics);

    }

    public static void goToShopActivity(String shopId) {
    }

    public static void goToItemDetail(Context context, String itemId) {
        AitaoActivityUtil.startItemDetail(context, itemId);
    }

    /**
     * Joins the ids with ";" and puts none after the last one; size counts down to find the final
     * element. Example: ["a","b","c"] gives "a;" with size 2, then "a;b;" with size 1, then
     * "a;b;c" with size 0. A single id gives "a", and null or empty gives "".
     */
    public static String generateOrderIds(List<String> outIds) {
        String result = "";
        if (outIds != null && outIds.size() > 0) {
            int size = outIds.size();
            for (String s : outIds) {
                size--;
                result += size > 0 ? (s + ";") : s;
            }
        }
        return result;
    }

    /**
     * Unlike doPay, this does not notify OperateStatusListener or use a LoadingTextview. It shows
     * the activity's loading mask after the listener is set, and both callbacks hide it.
     */
    public void cancelOrder() {
        mOrderDataBusiness = createNewOrderDataBusiness();
        mOrderDataBusiness.setRemoteBusinessRequestListener(new RemoteBusinessRequestListener() {
            @Override
            public void onSuccess(BaseRemoteBusiness baseRemoteBusiness, Object oriRequest, int resultCode, Object baseOutDomain) {
                mActivity.hideloadingMaskLayout();

                // Only result code 3 is read as cancel-order info.
                if (resultCode == 3) {
                    CancelOrderInfoResponse response = (CancelOrderInfoResponse)baseOutDomain;
                    if (response != null) {
                        CancelOrderInfoData data = (CancelOrderInfoData)response.getData();
                        if (data != null) {
                        }
                    }
                }
            }

            @Override
            public void onError(BaseRemoteBusiness baseRemoteBusiness, Object oriRequest, int resultCode, ApiID apiID, ApiResult apiResult) {
                mActivity.hideloadingMaskLayout();
                mActivity.handleErrorWithToast(baseRemoteBusiness, oriRequest, resultCode, apiID, apiResult);
            }
        });
        mActivity.showLoadingMaskLayout();
        mOrderDataBusiness.getCancelOrderInfoR(null);
    }

    /**
     * Receives true when doPay or notifyDelivery starts and false when either finishes on success
     * or error.
     */
    public interface OperateStatusListener {
        /**
         * 订单操作开始和结束会触发此回调
         * @param start 开始为 true， 结束为 false
         */
        void onOperateStatus(boolean start);
    }
}
