/*
 * Builds per-order request objects from the order id, archive flag and sid held in this instance,
 * and sends each one through the RemoteBusinessExt startRequest overloads with its own fixed
 * requestType. The two read-only queries, detail and cancel info, go through startQuery, which
 * adds a cache property when a cache group was given. Pay, help-pay, confirm-receive and
 * notify-delivery are never cached. mSid is null until setSid is called, and every request copies
 * it when built, so setSid belongs before the first request.
 */
package com.taobao.business.orderManage;

import android.app.Application;
import android.taobao.apirequest.ApiCacheGroup;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.util.TaoLog;

import com.taobao.business.RemoteBusinessExt;

import cyvolor.com.tao.mtop.order.doPay.DoPayRequest;
import cyvolor.com.tao.mtop.order.doPay.DoPayResponse;
import cyvolor.com.tao.mtop.order.helper.OrderOperateEnum;
import cyvolor.com.tao.mtop.order.queryCancelOrderInfo.CancelOrderInfoRequest;
import cyvolor.com.tao.mtop.order.queryCancelOrderInfo.CancelOrderInfoResponse;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailRequest;
import cyvolor.com.tao.mtop.order.queryOrderdetail.OrderDetailResponse;
import cyvolor.com.tao.mtop.trade.notifyDelivery.NotifyDeliveryRequest;
import cyvolor.com.tao.mtop.trade.notifyDelivery.NotifyDeliveryResponse;

/**
 * 一个订单的数据和操作: 交易详情、付款/代付/确认收货、提醒发货、取消信息.<br>
 * 每个请求的 requestType 固定, 结果通过 RemoteBusinessRequestListener 回调, responseData 为对应的 Response 对象.
 */
public class OrderDataBusiness extends RemoteBusinessExt {

	private static final String TAG = "OrderDataBusiness";

	/**
	 * 交易详情
	 */
	public static final int REQ_TYPE_ORDER_DETAIL = 2;
	/**
	 * 取消订单信息
	 */
	public static final int REQ_TYPE_CANCEL_ORDER_INFO = 3;
	/**
	 * 提醒发货
	 */
	public static final int REQ_TYPE_NOTIFY_DELIVERY = 7;
	/**
	 * 我要付款
	 */
	public static final int REQ_TYPE_PAY = 8;
	/**
	 * 朋友代付
	 */
	public static final int REQ_TYPE_HELP_PAY = 9;
	/**
	 * 确认收货
	 */
	public static final int REQ_TYPE_CONFIRM_RECEIVE = 10;

	/**
	 * Kept as text: the detail query parses it to a long, while the other requests pass the string
	 * as is.
	 */
	private String mOrderId;
	private boolean mIsArchive;
	private String mSid;
	/**
	 * 不为空时, 查询类的请求(交易详情、取消信息)的结果缓存在这个分组下, 订单操作后由 ApiCacheHelper 清掉
	 */
	private ApiCacheGroup mApiCacheGroup;

	public OrderDataBusiness(Application application, String orderId, ApiCacheGroup apiCacheGroup) {
		this(application, orderId, false, apiCacheGroup);
	}

	/**
	 * @param isArchive true: 订单在存档(历史)交易中
	 */
	public OrderDataBusiness(Application application, String orderId, boolean isArchive, ApiCacheGroup apiCacheGroup) {
		super(application);
		mOrderId = orderId;
		mIsArchive = isArchive;
		mApiCacheGroup = apiCacheGroup;
	}

	public void setSid(String sid) {
		mSid = sid;
	}

	/**
	 * 有缓存分组时返回带缓存策略的 ApiProperty, 否则为 null
	 */
	private ApiProperty getCacheApiProperty() {
		// Every cached query from this instance gets the same cache key, the group's key, together
		// with policy 8.
		ApiProperty apiProperty = null;
		if (mApiCacheGroup != null) {
			apiProperty = new ApiProperty();
			apiProperty.setCachePolicy(8);
			apiProperty.setCacheKey(mApiCacheGroup.getGroupKey());
		}
		return apiProperty;
	}

	private ApiID startQuery(Object context, int requestType, Object requestDo, Class<?> clz) {
		ApiProperty property = getCacheApiProperty();
		// With a property, the longer overload runs in RequestMode.PARALLEL with a null first
		// argument; without one, the plain overload is used.
		if (property != null) {
			return startRequest(null, property, context, requestType, requestDo, clz, RequestMode.PARALLEL);
		}
		return startRequest(context, requestType, requestDo, clz);
	}

	/**
	 * 交易详情, 结果为 OrderDetailResponse, requestType 2
	 */
	public ApiID getOrderDetailR(Object context) {
		TaoLog.Logd(TAG, "getOrderDetailR orderId=" + mOrderId);
		OrderDetailRequest request = new OrderDetailRequest();
		request.setSid(mSid);
		request.setArchive(mIsArchive);
		// A null or non-numeric id is logged and sent as 0, so the call still goes out. For
		// example, "abc" becomes order 0.
		long orderId = 0;
		try {
			orderId = Long.parseLong(mOrderId);
		} catch (NumberFormatException e) {
			TaoLog.Loge(TAG, "invalid orderId:" + mOrderId);
		}
		request.setOrderId(orderId);
		return startQuery(context, REQ_TYPE_ORDER_DETAIL, request, OrderDetailResponse.class);
	}

	/**
	 * 我要付款, 结果为 DoPayResponse, requestType 8
	 */
	public ApiID doPayR(Object context) {
		return startPay(context, REQ_TYPE_PAY, OrderOperateEnum.PAY);
	}

	/**
	 * 朋友代付, 结果为 DoPayResponse, requestType 9
	 */
	public ApiID doHelpPayR(Object context) {
		return startPay(context, REQ_TYPE_HELP_PAY, OrderOperateEnum.HELP_PAY);
	}

	/**
	 * 确认收货, 结果为 DoPayResponse, requestType 10
	 */
	public ApiID confirmReceiveR(Object context) {
		return startPay(context, REQ_TYPE_CONFIRM_RECEIVE, OrderOperateEnum.CONFIRM_GOOD);
	}

	/**
	 * The three order actions differ only in requestType and the operate value, so one
	 * DoPayRequest shape serves pay, help-pay and confirm-receive, and each is answered as
	 * DoPayResponse.
	 */
	private ApiID startPay(Object context, int requestType, OrderOperateEnum operate) {
		DoPayRequest request = new DoPayRequest();
		request.setSid(mSid);
		// Unlike the detail query, the id is sent as the raw string with no parsing.
		request.setOrderId(mOrderId);
		request.setType(operate.getValue());
		return startRequest(context, requestType, request, DoPayResponse.class);
	}

	/**
	 * 提醒发货, 结果为 NotifyDeliveryResponse, requestType 7
	 */
	public ApiID noitifyDeliveryR(Object context) {
		// Sent without startQuery, so it never uses the cache group, even when one is set.
		NotifyDeliveryRequest request = new NotifyDeliveryRequest();
		request.setSid(mSid);
		request.setOrderId(mOrderId);
		return startRequest(context, REQ_TYPE_NOTIFY_DELIVERY, request, NotifyDeliveryResponse.class);
	}

	/**
	 * 取消订单信息(退款金额、原因列表), 结果为 CancelOrderInfoResponse, requestType 3
	 */
	public ApiID getCancelOrderInfoR(Object context) {
		CancelOrderInfoRequest request = new CancelOrderInfoRequest();
		request.setSid(mSid);
		request.setOrderId(mOrderId);
		return startQuery(context, REQ_TYPE_CANCEL_ORDER_INFO, request, CancelOrderInfoResponse.class);
	}
}
