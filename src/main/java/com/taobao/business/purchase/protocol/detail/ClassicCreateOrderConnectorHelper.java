/*
 * Builds the request for one of two trade calls, creating a new order (the default) or fetching an
 * existing one by order key, and parses the JSON reply into a DetailOrderInfo. setAPI must run
 * before getApiUrl to pick the call. getApiUrl builds the whole request URL, then splits it: it
 * keeps the query string in mRequestData and returns only the base part. getData therefore returns
 * null until getApiUrl has run, and afterwards it returns the query string from the most recent
 * build.
 */
package com.taobao.business.purchase.protocol.detail;

import android.taobao.apirequest.MTopDLConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.common.TaoToolBox;
import android.taobao.util.TaoLog;

import com.taobao.business.purchase.ClassicPurchaseBusiness;
import com.taobao.business.purchase.dataobject.apidataobject.detail.DetailOrderInfo;

import org.json.JSONObject;

public class ClassicCreateOrderConnectorHelper extends MTopDLConnectorHelper {
	/**
	 * Read from the SDK configuration once, when the helper is built; being public, it can be
	 * replaced before getApiUrl runs.
	 */
	public String baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();

	private String mApi;

	private String mOrderKey;

	public static final String ITEMID = "itemId";

	public static final String OUTORDERID = "outOrderId";

	public static final String QUANTITY = "quantity";

	public static final String SHIPPING = "shipping";

	public static final String CARTIDS = "cartIds";

	public static final String SKUID = "skuId";

	public static final String UMPITEMPROMID = "umpItemPromId";

	public static final String UMPSHOPPROMID = "umpShopPromId";

	public static final String ADDRESSID = "addressId";

	public static final String MEMO = "memo";

	public static final String POINT = "point";

	public static final String ANONY = "anony";

	public static final String SECURITYPAY = "securityPay";

	public static final String HELPPAY = "helpPay";

	public static final String TTID = "ttid";

	public static final String JHSKEY = "jhsKey";

	public static final String CHECKCODE = "checkCode";

	public static final String TKS = "tks";

	private String sid;

	private String mEncoder;

	private ClassicPurchaseBusiness.PayInfo payInfo;

	/**
	 * The helper starts on the create-order call; setNeedCustomParser(true) turns on the base
	 * class's custom-parser flag, which pairs with the syncCustomPaser override below.
	 */
	public ClassicCreateOrderConnectorHelper(ClassicPurchaseBusiness.PayInfo info, String sid, String encoder) {
		payInfo = info;
		this.sid = sid;
		this.mEncoder = encoder;
		setNeedCustomParser(true);
		mApi = "mtop.trade.createOrder";
	}

	/**
	 * 切换为按订单 key 获取已有订单（obtainOrder），或创建新订单（createOrder）
	 */
	public void setAPI(boolean obtainOrder, String aliyunOrderKey) {
		// mOrderKey changes only on the obtain branch, so switching back to create leaves the old
		// key stored; the create branch of getApiUrl never reads it.
		if (obtainOrder) {
			mApi = "mtop.trade.obtainOrder";
			mOrderKey = aliyunOrderKey;
		} else {
			mApi = "mtop.trade.createOrder";
		}
	}

	/**
	 * Filled only by getApiUrl and returned by getData.
	 */
	private String mRequestData;

	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", "*");
		request.addParams("api", mApi);
		// ecode goes in as a top-level parameter, not a data parameter, and only when it is
		// non-null and non-empty.
		if (!TaoToolBox.isEmpty(mEncoder)) {
			request.addParams("ecode", mEncoder);
		}

		// The branch is chosen by comparing mApi's text; with a null payInfo the create request
		// carries only v, api and possibly ecode.
		if (mApi.equals("mtop.trade.createOrder")) {
			if (payInfo != null) {
				request.addDataParam("sid", sid);
				if (payInfo.itemId != null) {
					request.addDataParam(ITEMID, payInfo.itemId);
				}
				if (payInfo.outOrderId != null) {
					request.addDataParam(OUTORDERID, payInfo.outOrderId);
				}
				if (payInfo.quantity != null) {
					request.addDataParam(QUANTITY, payInfo.quantity);
				}
				request.addDataParam(TTID, "taobaoandroidttidkey");
				// Shipping is sent only together with an address: with addressId null and shipping
				// "-4", neither key is added.
				if (payInfo.addressId != null) {
					if (payInfo.shipping != null) {
						request.addDataParam(SHIPPING, payInfo.shipping);
					}
					if (payInfo.addressId != null) {
						request.addDataParam(ADDRESSID, payInfo.addressId);
					}
				}
				if (payInfo.skuId != null) {
					request.addDataParam(SKUID, payInfo.skuId);
				}

				if (payInfo.insureData != null) {
					request.addDataParam("insureData", payInfo.insureData);
				}

				if (payInfo.jhsKey != null) {
					request.addDataParam(JHSKEY, payInfo.jhsKey);
				}

				if (payInfo.checkCode != null) {
					request.addDataParam(CHECKCODE, payInfo.checkCode);
				}

				if (payInfo.cartIds != null) {
					request.addDataParam(CARTIDS, payInfo.cartIds);
				}

				// Each hidden entry becomes a data parameter, in the map's iteration order; a
				// value that is not a String makes the cast throw ClassCastException.
				if (payInfo.tradeHidden != null) {
					int count = payInfo.tradeHidden.size();
					for (Object key : payInfo.tradeHidden.keySet()) {
						String value = (String) payInfo.tradeHidden.get(key);
						request.addDataParam((String) key, value);
					}
				}

				if (payInfo.dynamicInfoList != null) {
					int count = payInfo.dynamicInfoList.size();
					for (int i = 0; i < count; i++) {
						ClassicPurchaseBusiness.DynamicInfo dInfo = payInfo.dynamicInfoList.get(i);
						// Entries with a null key are skipped, while a null value is still passed
						// through.
						if (dInfo.key != null) {
							request.addDataParam(dInfo.key, dInfo.value);
						}
					}
				}
				request.addDataParam("securityPay", "true");
			}
		} else {
			// On the obtain call with no order key, no data parameters are added at all.
			if (mOrderKey != null) {
				request.addDataParam("sid", sid);
				request.addDataParam(TTID, "taobaoandroidttidkey");
				request.addDataParam("orderKey", mOrderKey);
			}

		}
		String url = request.generalRequestUrl(baseUrl);
		// 查询串作为 POST 数据单独发送，返回的 URL 只保留 "?" 之前的部分
		String[] splitstr = url.split("\\?");
		mRequestData = splitstr[1];

		TaoLog.Logd("Taobao", "ClassicCreateOrderConnectorHelper---getApiUrl--url==:" + splitstr[0]);
		return splitstr[0]+"?";
	}

	public String getData() {
		return mRequestData;
	}

	@Override
	protected Object syncCustomPaser(JSONObject json) {
		// orderInfo is set only after every field has been read, so a JSON error discards the
		// partial object and null is returned, as it is for null input.
		DetailOrderInfo orderInfo = null;
		if (json != null) {
			try {
				DetailOrderInfo parsed = new DetailOrderInfo();
				if (json.has("buyerNumId")) {
					parsed.setBuyerNumId(json.getString("buyerNumId"));
				}

				if (json.has("nextUrl")) {
					parsed.setNextUrl(json.getString("nextUrl"));
				}

				if (json.has("alipayOrderId")) {
					parsed.setAlipayOrderId(json.getString("alipayOrderId"));
				}

				if (json.has("bizOrderId")) {
					parsed.setBizOrderId(json.getString("bizOrderId"));
				}
				
				if (json.has("secrityPay")) {
				    parsed.setSecrityPay(json.getString("secrityPay"));
				}
				// time and orderKey are read with optString, unlike the getString reads above.
				if(json.has("time")){
				    parsed.time=json.optString("time");
				}
				
				if(json.has("orderKey")){
				    parsed.orderKey=json.optString("orderKey");
				}
				orderInfo = parsed;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return orderInfo;
	}

}
