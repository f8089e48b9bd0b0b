/*
 * Builds the request for the cart order-creation API and turns its byte response into a
 * CartOrderInfo. The constructor captures the login source, session id, cart ids, address, order
 * info text, cart type and extra data. getApiUrl puts these into a version 2.0 request against the
 * global base URL, and syncPaser reads the reply; the two methods share only the fields set in the
 * constructor.
 */
package com.taobao.business.purchase.protocol.cart;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.common.TaoToolBox;
import android.taobao.common.i.ILogin;

import com.taobao.business.purchase.dataobject.apidataobject.cart.CartOrderInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @Description 购物车生成订单
 * 
 * 
 */
public class CartCreateOrderConnectorHelper implements ConnectorHelper {
	public static final String CARTIDS = "cartIds";
	public static final String ADDRESSID = "addressId";
	public static final String ORDERINFOSTRING = "orderInfoString";
	public static final String CARTTYPE = "cartType";

	/**
	 * Read once when the helper is created. It is public, so a caller can change the host before
	 * calling getApiUrl.
	 */
	public String baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
	private String sid;
	private String cartIds;
	private String addressId;
	private String orderInfoString;
	private String cartType;
	private ILogin mIlogin;
	private Map<String, String> dynamicData;

	public CartCreateOrderConnectorHelper(ILogin mIlogin,String sid, String cartIds,
			String addressId, String orderInfoString, String cartType, Map<String, String> dynamicData) {
		this.mIlogin = mIlogin;
		this.sid = sid;
		this.cartIds = cartIds;
		this.addressId = addressId;
		this.orderInfoString = orderInfoString;
		this.cartType = cartType;
		this.dynamicData = dynamicData;
	}

	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", "2.0");
		request.addParams("api",
				"com.taobao.mtop.cart.createCartOrder");
		
		// The ecode is fetched from the login when the URL is built, so mIlogin must not be null.
		// It is sent only when TaoToolBox.isEmpty reports it non-empty.
		String ecode = mIlogin.getEcode();
		if (!TaoToolBox.isEmpty(ecode)) {
			request.addParams("ecode", ecode);
		}

		request.addDataParam("sid", sid);
		request.addDataParam(CARTIDS, cartIds);
		request.addDataParam(ADDRESSID, addressId);
		request.addDataParam(ORDERINFOSTRING, orderInfoString);
		request.addDataParam(CARTTYPE, cartType);
		// The extra dynamic entries are added after the fixed keys.
		request.addDataParam(dynamicData);
		return request.generalRequestUrl(baseUrl);
	}

	/**
	 * Returns null for null input, or when decoding or parsing throws before an object is created.
	 * A success reply gives the alipay and biz order ids from the orderIds object. A failure reply
	 * gives an object holding only the error code and text.
	 */
	public Object syncPaser(byte[] data) {
		CartOrderInfo cartOrderInfo = null;
		if (data == null) {
			return cartOrderInfo;
		}
		try {
			ApiResponse response = new ApiResponse();
			if (response.parseResult(new String(data, "UTF-8")).success) {
				JSONObject jso = response.data.getJSONObject("orderIds");

				cartOrderInfo = new CartOrderInfo();
				cartOrderInfo.setAlipayOrderIds(jso
						.getString("alipayOrderIds"));
				cartOrderInfo.setBizOrderIds(jso.getString("bizOrderIds"));
			} else {
				cartOrderInfo = new CartOrderInfo();
				cartOrderInfo.setErrCode(response.errCode);
				cartOrderInfo.setErrInfo(response.errInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cartOrderInfo;
	}

}
