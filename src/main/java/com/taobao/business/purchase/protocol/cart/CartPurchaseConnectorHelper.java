/*
 * Builds the request for the cart checkout-confirmation API from ids passed in directly, and
 * parses the reply into CartPurchaseData. getApiUrl targets version 3.0. syncPaser hands a
 * successful data payload to CartPurchaseDataParser and turns a failed reply into an object
 * holding just the error code and text. Unlike the order-creation helper, this one receives the
 * ecode as a string instead of reading it from a login object.
 */
package com.taobao.business.purchase.protocol.cart;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;

import com.taobao.business.purchase.dataobject.apidataobject.cart.CartPurchaseData;
import com.taobao.business.purchase.dataobject.apidataobject.cart.CartPurchaseDataParser;

/**
 * 购物车结算
 * 
 * 
 */
public class CartPurchaseConnectorHelper implements ConnectorHelper {
	public static final String ITEMIDS = "itemIds";
	public static final String CARTIDS = "cartIds";
	public static final String ADDRESSID = "addressId";
	public static final String CARTTYPE = "cartType";

	public String baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
	private String mSid;
	private String mCartids;
	private String mAddressId;
	private String mCartType;
	private String mEcode;
	
	public CartPurchaseConnectorHelper(String sid, String cartIds, String addressId,
			String cartType,String ecode) {
		this.mSid = sid;
		this.mCartids = cartIds;
		this.mAddressId = addressId;
		this.mCartType = cartType;
		this.mEcode = ecode;

	}

	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", "3.0");
		request.addParams("api",
				"com.taobao.mtop.cart.buildConfirmOrderInfo");
		request.addDataParam("sid", mSid);
		// The ecode goes through addParams, alongside v and api, rather than the data params. It
		// is skipped when it is null or exactly empty.
		if (!isEmpty(mEcode)) {
			request.addParams("ecode", mEcode);
		}
		
		request.addDataParam(CARTIDS, mCartids);
		request.addDataParam(CARTTYPE, mCartType);

		// The address is sent only when not null, while an empty string is still sent.
		if (mAddressId != null) {
			request.addDataParam(ADDRESSID, mAddressId);
		}

		return request.generalRequestUrl(baseUrl);
	}

	/**
	 * Null input yields null. A thrown exception is printed and also yields null when it happens
	 * before the result is assigned, for example inside CartPurchaseDataParser.parse.
	 */
	public Object syncPaser(byte[] data) {
		CartPurchaseData cartPurchaseData = null;
		if (data == null) {
			return cartPurchaseData;
		}

		try {
			ApiResponse response = new ApiResponse();
			if (response.parseResult(new String(data, "UTF-8")).success) {
				cartPurchaseData = CartPurchaseDataParser.parse(response.data);

			} else {
				cartPurchaseData = new CartPurchaseData();
				cartPurchaseData.setErr_code(response.errCode);
				cartPurchaseData.setErr_info(response.errInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cartPurchaseData;
	}
	
	/**
	 * Only null and the exact empty string count as empty, so a blank string such as a single
	 * space counts as present. Any other non-null object is never empty. The result is a boxed
	 * Boolean, which getApiUrl unboxes in its condition.
	 */
	public static Boolean isEmpty(Object obj){
		if(obj == null){
			return true;
		}
		else if(obj instanceof String){
			if(((String) obj).equals("")){
				return true;
			}
		}
		return false;
	}

}
