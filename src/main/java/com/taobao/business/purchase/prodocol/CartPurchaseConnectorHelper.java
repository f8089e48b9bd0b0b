/*
 * Builds the URL for the cart confirm-order information API at version 3.0 and parses its reply
 * into CartPurchaseData. getApiUrl always sends sid, cartIds and cartType, adds ecode only when it
 * is non-empty, and adds addressId only when it is non-null. syncPaser hands a successful payload
 * to CartPurchaseDataParser2. Otherwise it returns an object holding just the error code and text.
 */
package com.taobao.business.purchase.prodocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;

import com.taobao.business.common.Constants;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartPurchaseData;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartPurchaseDataParser2;

/**
 * 用于构造请求地址的ConnectorHelper
 * 
 */
public class CartPurchaseConnectorHelper implements ConnectorHelper {

	public static final String SID = "sid";
	public static final String CARTIDS = "cartIds";
	public static final String ADDRESSID = "addressId";
	public static final String CARTTYPE = "cartType";

	public static String baseurl = Constants.Api3BaseUrl;

	private String mSid;
	private String mCartids;
	private String mAddressId;
	private String mCartType;
	private String mEcode;

	public CartPurchaseConnectorHelper(String sid, String cartids,
			String addressId, String cartType, String ecode) {
		this.mSid = sid;
		this.mCartids = cartids;
		this.mAddressId = addressId;
		this.mCartType = cartType;
		this.mEcode = ecode;
	}

	@Override
	public String getApiUrl() {
		String url = null;
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", "3.0");
		request.addParams("api", "com.taobao.mtop.cart.buildConfirmOrderInfo");
		request.addDataParam(SID, mSid);
		// ecode is an outer parameter and is skipped for both null and "", through isEmpty.
		if (!Boolean.valueOf(isEmpty((mEcode)))) {
			request.addParams("ecode", mEcode);
		}
		request.addDataParam(CARTIDS, mCartids);
		request.addDataParam(CARTTYPE, mCartType);
		// A null address leaves the key out entirely, but an empty string is still sent, unlike
		// the isEmpty test used for ecode.
		if (mAddressId != null) {
			request.addDataParam(ADDRESSID, mAddressId);
		}
		url = request.generalRequestUrl(baseurl);
		return url;
	}

	/**
	 * Same rule as the other helpers: null or "" counts as empty, anything else counts as present,
	 * including whitespace or a non-String.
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
		CartPurchaseData purchaseData = null;
		if (data != null) {
			try {
				ApiResponse response = new ApiResponse();
				String result = new String(data, "UTF-8");
				// Any exception from decoding, parseResult or CartPurchaseDataParser2 is caught
				// and leaves purchaseData null.
				if (response.parseResult(result).success) {
					purchaseData = CartPurchaseDataParser2.parse(response.data);
				} else {
					purchaseData = new CartPurchaseData();
					purchaseData.setErr_code(response.errCode);
					purchaseData.setErr_info(response.errInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return purchaseData;
	}
}
