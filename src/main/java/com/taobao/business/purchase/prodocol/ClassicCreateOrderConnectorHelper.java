/*
 * Builds the URL for the single-item order creation API from a ClassicPurchaseBusiness.PayInfo and
 * parses the reply into OrderInfo. getApiUrl reads the PayInfo fields at call time. It sends the
 * required fields unconditionally and the optional ones only when non-null, then appends each
 * dynamic key/value pair in list order. syncPaser copies whichever order fields the response
 * holds, or records and logs the error. The sid and ecode string come from the constructor
 * together with the PayInfo.
 */
package com.taobao.business.purchase.prodocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.util.TaoLog;

import com.taobao.business.common.Constants;
import com.taobao.business.purchase.ClassicPurchaseBusiness;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.OrderInfo;

import org.json.JSONObject;

/**
 * 创建订单
 * 
 * @see ClassicCreateOrderConnectorHelper
 * 
 */
public class ClassicCreateOrderConnectorHelper implements ConnectorHelper {

	public static final String ITEMID = "itemId";
	public static final String OUTORDERID = "outOrderId";
	public static final String QUANTITY = "quantity";
	public static final String SHIPPING = "shipping";
	public static final String ADDRESSID = "addressId";
	public static final String SKUID = "skuId";
	public static final String JHSKEY = "jhsKey";
	public static final String CHECKCODE = "checkCode";
	public static final String SECURITYPAY = "securityPay";// 安全支付
	public static final String HELPPAY = "helpPay";// 朋友代付
	public static final String TKS = "tks";
	public static final String UMPITEMPROMID = "umpItemPromId";
	public static final String TTID = "ttid";
	public static final String ANONY = "anony";
	public static final String MEMO = "memo";
	public static final String POINT = "point";
	public static final String UMPSHOPPROMID = "umpShopPromId";
	public static String baseurl = Constants.Api3BaseUrl;
	/**
	 * Held by reference, so changes made to the PayInfo after construction but before getApiUrl
	 * runs appear in the URL.
	 */
	private ClassicPurchaseBusiness.PayInfo payInfo;
	private String sid;
	private String mEncoder;

	public ClassicCreateOrderConnectorHelper(ClassicPurchaseBusiness.PayInfo payInfo, String sid,
			String encoder) {
		this.payInfo = payInfo;
		this.sid = sid;
		this.mEncoder = encoder;
	}

	@Override
	public String getApiUrl() {
		String url = null;
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", "*");
		request.addParams("api", "mtop.trade.createTradeOrder");
		if (!Boolean.valueOf(isEmpty((mEncoder)))) {
			request.addParams("ecode", mEncoder);
		}
		// With a null payInfo the URL carries only v, api and possibly ecode. Even sid is not
		// sent, because it is added inside this block.
		if (payInfo != null) {
			request.addDataParam("sid", sid);
			request.addDataParam(ITEMID, payInfo.itemId);
			request.addDataParam(OUTORDERID, payInfo.outOrderId);
			request.addDataParam(QUANTITY, payInfo.quantity);
			// ttid is a fixed string here, not taken from PayInfo.
			request.addDataParam(TTID, "taobaoandroidttidkey");
			// Shipping is tied to addressId: it is sent only when addressId is non-null, and then
			// even if shipping itself is null.
			if (payInfo.addressId != null) {
				request.addDataParam(SHIPPING, payInfo.shipping);
				request.addDataParam(ADDRESSID, payInfo.addressId);
			}
			if (payInfo.skuId != null) {
				request.addDataParam(SKUID, payInfo.skuId);
			}
			if (payInfo.jhsKey != null) {
				request.addDataParam(JHSKEY, payInfo.jhsKey);
			}
			if (payInfo.checkCode != null) {
				request.addDataParam(CHECKCODE, payInfo.checkCode);
			}
			// Entries are added in list order. One with a null key is skipped, but a null value is
			// still passed. For example, keys memo, null and point give two extra data params,
			// memo and point.
			if (payInfo.dynamicInfoList != null) {
				int size = payInfo.dynamicInfoList.size();
				for (int i = 0; i < size; ++i) {
					ClassicPurchaseBusiness.DynamicInfo dynamicInfo = payInfo.dynamicInfoList.get(i);
					if (dynamicInfo.key != null) {
						request.addDataParam(dynamicInfo.key, dynamicInfo.value);
					}
				}
			}
		}
		url = request.generalRequestUrl(baseurl);
		return url;
	}

	/**
	 * Returns true for null or "" and false for anything else. This decides whether the ecode
	 * parameter is sent.
	 */
	public static Boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		} else {
			if (obj instanceof String) {
				String objString = (String) obj;
				if (objString.equals("")) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	@Override
	public Object syncPaser(byte[] data) {
		OrderInfo orderInfo = null;
		if (data != null) {
			try {
				ApiResponse response = new ApiResponse();
				String result = new String(data, "UTF-8");
				if (response.parseResult(result).success) {
					JSONObject json = response.data;
					orderInfo = new OrderInfo();
					// Each field is optional: a missing key leaves that OrderInfo field unset
					// rather than throwing. A success reply with an empty data object therefore
					// still yields a non-null, empty OrderInfo.
					if (json.has("buyerNumId"))
						orderInfo.setBuyerNumId(json.getString("buyerNumId"));
					if (json.has("nextUrl"))
						orderInfo.setNextUrl(json.getString("nextUrl"));
					if (json.has("alipayOrderId"))
						orderInfo.setAlipayOrderId(json
								.getString("alipayOrderId"));
					if (json.has("bizOrderId"))
						orderInfo.setBizOrderId(json.getString("bizOrderId"));
					if (json.has("secrityPay"))
						orderInfo.setSecrityPay(json.getString("secrityPay"));
				} else {
					// The failure path keeps the server's error code and text and also logs the
					// text under the "Taobao" tag.
					orderInfo = new OrderInfo();
					orderInfo.setErr_Code(response.errCode);
					orderInfo.setErr_Str(response.errInfo);
					// 日志
					TaoLog.Logd("Taobao", "classicCreateOrder"
							+ response.errInfo);
				}
			} catch (Exception e) {
				// orderInfo is assigned before its setters run, so an exception thrown while
				// reading a field returns the partly filled object, not null. Only an exception
				// before that point, such as during decoding or parseResult, returns null.
				e.printStackTrace();
			}
		}
		return orderInfo;
	}
}
