/*
 * Builds the request URL for the cart order-creation API and turns the raw response bytes back
 * into a CartOrderInfo. The constructor stores every request value. getApiUrl copies those values
 * into a fresh TaoApiRequest on each call and adds the ecode parameter only when the login code is
 * non-empty. syncPaser decodes the bytes as UTF-8, then fills in either the two order id strings
 * or the error code and text. isEmpty is the null-or-empty-string test behind the ecode decision.
 */
package com.taobao.business.purchase.prodocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;

import com.taobao.business.common.Constants;
import com.taobao.business.purchase.dataobject.apidata.cartapidata.CartOrderInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于构造请求地址的ConnectorHelper
 * 
 * @see CartCreateOrderConnectorHelper
 * 
 */
public class CartCreateOrderConnectorHelper implements ConnectorHelper {

	public static final String SID = "sid";
	public static final String CARTIDS = "cartIds";
	public static final String ADDRESSID = "addressId";
	public static final String ORDERINFOSTRING = "orderInfoString";
	public static final String CARTTYPE = "cartType";

	/**
	 * Public and mutable static, so assigning it changes the host used by every later getApiUrl
	 * call of every instance.
	 */
	public static String baseurl = Constants.Api3BaseUrl;
	private String mLoginEncode;

	private String sid;
	private String cartIds;
	private String addressId;
	private String orderInfoString;
	private String cartType;
	private Map<String, String> dynamicData;

	public CartCreateOrderConnectorHelper(String sid, String cartIds,
			String addressId, String orderInfoString, String cartType,
			Map<String, String> dynamicData, String loginencode) {
		this.sid = sid;
		this.cartIds = cartIds;
		this.addressId = addressId;
		this.orderInfoString = orderInfoString;
		this.cartType = cartType;
		this.dynamicData = dynamicData;
		this.mLoginEncode = loginencode;
	}

	@Override
	public String getApiUrl() {
		String url = null;
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", "2.0");
		request.addParams("api", "com.taobao.mtop.cart.createCartOrder");
		// The login code goes into the outer parameters, not the data parameters, and only when
		// isEmpty says it is neither null nor "".
		if (!Boolean.valueOf(isEmpty((mLoginEncode)))) {
			request.addParams("ecode", mLoginEncode);
		}
		request.addDataParam(SID, sid);
		request.addDataParam(CARTIDS, cartIds);
		request.addDataParam(ADDRESSID, addressId);
		request.addDataParam(ORDERINFOSTRING, orderInfoString);
		request.addDataParam(CARTTYPE, cartType);
		// The whole dynamic map is merged in one call after the fixed keys, so extra request
		// fields need no new constructor argument.
		request.addDataParam(dynamicData);
		url = request.generalRequestUrl(baseurl);
		return url;
	}

	/**
	 * Returns true only for null or the exact empty string. For example, " " gives false and so
	 * does any non-String object, so a blank login code still produces an ecode parameter.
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
		CartOrderInfo cartOrderInfo = null;
		// Null input skips parsing and returns null, the same result as a thrown exception, so
		// callers get null for both a missing body and a malformed one.
		if (data != null) {
			try {
				ApiResponse response = new ApiResponse();
				String result = new String(data, "UTF-8");
				if (response.parseResult(result).success) {
					JSONObject json = response.data.getJSONObject("orderIds");
					// only hand out the result once both ids were read
					CartOrderInfo parsedInfo = new CartOrderInfo();
					parsedInfo.setAlipayOrderIds(json
							.getString("alipayOrderIds"));
					parsedInfo.setBizOrderIds(json.getString("bizOrderIds"));
					cartOrderInfo = parsedInfo;
				} else {
					// On a reported failure the returned object carries only the error code and
					// text, which lets the caller tell a server-side error from a null result.
					cartOrderInfo = new CartOrderInfo();
					cartOrderInfo.setErrCode(response.errCode);
					cartOrderInfo.setErrInfo(response.errInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return cartOrderInfo;
	}
}
