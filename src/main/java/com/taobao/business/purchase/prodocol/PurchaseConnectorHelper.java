/*
 * Builds the URL for the trade-query API from a caller-supplied map and parses the reply into
 * ItemQueryTradeInfo through PurchaseDataParser. The map is shared: the constructor keeps the
 * caller's reference and addValue writes into it, so anything added before getApiUrl runs is sent.
 * getApiUrl always sends sid, sends ecode when non-empty, and sends each other known key only when
 * present, URL-decoding tgKey first. syncPaser returns parsed data, an error-only object, or null.
 * getString returns a fixed JSON text in the same api/v/ret/data envelope.
 */
package com.taobao.business.purchase.prodocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;

import com.taobao.business.common.Constants;
import com.taobao.business.purchase.dataobject.apidata.classicapidata.ItemQueryTradeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于构造请求地址的ConnectorHelper
 * 
 * @see PurchaseConnectorHelper
 * 
 */
public class PurchaseConnectorHelper implements ConnectorHelper {
	public static final String SID = "sid";
	public static final String ECODE = "ecode";
	public static final String ADDRESS = "address";
	public static final String INCLUDEDELIVER = "includeDeliver";
	public static final String INCLUDECHECKCODE = "includeCheckCode";
	public static final String ITEMID = "itemId";
	public static final String QUANTITY = "quantity";
	public static final String SKUID = "skuId";
	public static final String TGKEY = "tgKey";

	public static String baseurl = Constants.Api3BaseUrl;
	/**
	 * Values are read back with a String cast, so every entry must be a String or null. Any other
	 * type makes getApiUrl throw ClassCastException.
	 */
	private Map<String, Object> param;

	public PurchaseConnectorHelper(Map<String, Object> param) {
		this.param = param;
	}

	/**
	 * Writes into the map given to the constructor, so the caller's own map changes too. A null
	 * map makes this throw NullPointerException.
	 */
	public void addValue(String key, String value) {
		param.put(key, value);
	}

	@Override
	public String getApiUrl() {
		String url = null;
		TaoApiRequest request = new TaoApiRequest();
		request.addParams("v", null);
		request.addParams("api", "mtop.trade.queryTradeBuy");
		// sid is added unconditionally; when the map has no sid entry, null is passed as its
		// value.
		request.addDataParam(SID, (String) param.get(SID));
		String encoder = (String) param.get(ECODE);
		// ecode goes into the outer parameters, not the data, and only when isEmpty rejects both
		// null and "".
		if (!Boolean.valueOf(isEmpty((encoder)))) {
			request.addParams("ecode", encoder);
		}
		// Each optional key below follows one pattern: an absent or null entry is left out of the
		// data, and a present one is sent unchanged.
		Object obj = param.get(ADDRESS);
		if (obj != null) {
			String address = (String) obj;
			request.addDataParam(ADDRESS, address);
		}
		obj = param.get(INCLUDEDELIVER);
		if (obj != null) {
			String includeDeliver = (String) obj;
			request.addDataParam(INCLUDEDELIVER, includeDeliver);
		}
		obj = param.get(INCLUDECHECKCODE);
		if (obj != null) {
			String includeCheckCode = (String) obj;
			request.addDataParam(INCLUDECHECKCODE, includeCheckCode);
		}
		obj = param.get(ITEMID);
		if (obj != null) {
			String itemId = (String) obj;
			request.addDataParam(ITEMID, itemId);
		}
		obj = param.get(QUANTITY);
		if (obj != null) {
			String quantity = (String) obj;
			request.addDataParam(QUANTITY, quantity);
		}
		obj = param.get(SKUID);
		if (obj != null) {
			String skuId = (String) obj;
			request.addDataParam(SKUID, skuId);
		}
		obj = param.get(TGKEY);
		if (obj != null) {
			String tgkey = (String) obj;
			try {
				// tgKey is URL-decoded once before sending; for example, "a%3Db+c" becomes "a=b
				// c". If decoding raises UnsupportedEncodingException the key is dropped rather
				// than sent raw. A malformed escape such as "%G1" throws IllegalArgumentException,
				// which this catch does not cover.
				tgkey = URLDecoder.decode(tgkey, "UTF-8");
				request.addDataParam(TGKEY, tgkey);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		url = request.generalRequestUrl(baseurl);
		return url;
	}

	@Override
	public Object syncPaser(byte[] data) {
		ItemQueryTradeInfo purchaseData = null;
		if (data != null) {
			try {
				ApiResponse response = new ApiResponse();
				String result = new String(data, "UTF-8");
				// A successful reply is parsed by a new PurchaseDataParser, which reads the data
				// object rather than the whole reply text.
				if (response.parseResult(result).success) {
					JSONObject jData = response.data;
					purchaseData = new PurchaseDataParser().parseData(jData);
				} else if (response.errCode != null) {
					purchaseData = new ItemQueryTradeInfo();
					purchaseData.setErrCode(response.errCode);
					purchaseData.setErrInfo(response.errInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return purchaseData;
	}

	/**
	 * Returns true for null or "" and false for anything else, including whitespace; getApiUrl
	 * uses it only to decide on ecode.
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
	
	
	/**
	 * Returns a constant string; each call gives the same text and touches no instance state.
	 */
	public String getString(){
		// Under data, virtualInfo entries nest through nextMeta. Each level is a cascade of
		// choices whose leaves are input fields with validator rules of types regexValid,
		// compareValid or requiredValid. deliverList pairs each address with its postage options.
		String nn = "{\"api\":\"mtop.trade.queryTradeBuy\",\"v\":\"androidClient\",\"ret\":[\"SUCCESS::接口调用成功\"],\"data\":{\"needAddress\":\"true\",\"payInfo\":[{\"feature\":{\"group\":\"payWay\"},\"key\":\"helpPay\",\"name\":\"朋友代付\",\"type\":\"checkButton\",\"value\":\"1\"},{\"feature\":{\"group\":\"payWay\"},\"key\":\"securityPay\",\"name\":\"安全支付\",\"type\":\"checkButton\",\"value\":\"1\"}],\"hidden\":{\"skuId\":\"3876198852\",\"insureData\":\"b_16967492986,50,900,584805198,302C021474CAEBE2F960538946FDBBC5737478367723645102144F5201E087FB7E9FD48431A4371E8431A437274F1D85D1C3C28431A437\",\"quantity\":\"1\",\"itemId\":\"5525584734\",\"outOrderId\":\"b_16967492986\"},\"extInfo\":{\"ext\":[{\"key\":\"annoy\",\"name\":\"匿名购买\",\"type\":\"checkButton\",\"value\":\"aa\"},{\"key\":\"memo\",\"name\":\"给卖家留言\",\"placeholder\":\"选填，可以写您对商品的特殊要求，如：颜色\",\"type\":\"input\"},{\"key\":\"liketype\",\"name\":\"请选择喜欢的类型\",\"type\":\"checkbox\",\"cell\":[{\"name\":\"女装\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"男装!\",\"type\":\"cell\",\"value\":\"2\"}]},{\"key\":\"radioliketype\",\"name\":\"请选择喜欢的类型\",\"type\":\"radio\",\"cell\":[{\"name\":\"男性\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"女性\",\"type\":\"cell\",\"value\":\"2\"}]}]},\"itemInfo\":{\"picUrl\":\"http://img.example/bao/uploaded/i4/T15NG3XfBgXXb.2tHX_114616.jpg\",\"price\":\"98.00\",\"promPrice\":\"97.26\",\"quantity\":\"1\",\"skuDesc\":\"颜色分类:肉粉色;尺码:XXL\",\"title\":\"随意美妙OSA春夏装新款女装韩版大码宽松打底衫短袖T恤女T00401\"},\"promInfo\":[{\"feature\":{\"price\":\"-0.74\",\"checked\":\"checked\"},\"key\":\"point\",\"name\":\"可用74积分抵用0.74元\",\"type\":\"checkButton\",\"value\":\"74\"},{\"feature\":{\"price\":\"+0.50\"},\"key\":\"insure\",\"name\":\"购买退货运费险0.50元\",\"type\":\"checkButton\",\"value\":\"1\"}],\"virtualInfo\":[{\"name\":\"使用方式\",\"nextMeta\":[{\"key\":\"toWho\",\"value\":\"1\",\"name\":\"自己用\",\"nextMeta\":[{\"name\":\"使用方式2\",\"type\":\"cascade\",\"nextMeta\":[{\"key\":\"toWho\",\"value\":\"1\",\"name\":\"自己用\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认您的号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]}],\"type\":\"cascade\"},{\"key\":\"toWho\",\"value\":\"2\",\"name\":\"送朋友\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]},{\"key\":\"yourNick\",\"name\":\"您的姓名或昵称：\",\"type\":\"input\",\"validator\":[{\"required\":\"true\",\"type\":\"requiredValid\"}]},{\"cell\":[{\"name\":\"祝你心想事成,万事顺意!\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"祝你生日快乐!\",\"type\":\"cell\",\"value\":\"2\"}],\"key\":\"bless\",\"name\":\"祝福语：\",\"type\":\"select\"}],\"type\":\"cascade\"}]},{\"key\":\"receiveMobile\",\"name\":\"手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认您的号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]}],\"type\":\"cascade\"},{\"key\":\"toWho\",\"value\":\"2\",\"name\":\"送朋友\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]},{\"key\":\"yourNick\",\"name\":\"您的姓名或昵称：\",\"type\":\"input\",\"validator\":[{\"required\":\"true\",\"type\":\"requiredValid\"}]},{\"cell\":[{\"name\":\"祝你心想事成,万事顺意!\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"祝你生日快乐!\",\"type\":\"cell\",\"value\":\"2\"}],\"key\":\"bless\",\"name\":\"祝福语：\",\"type\":\"select\"}],\"type\":\"cascade\"}],\"type\":\"cascade\"}],\"deliverList\":[{\"address\":{\"addressDetail\":\"示例路1号示例大楼\",\"area\":\"示例区\",\"city\":\"示例市\",\"deliverId\":\"449201407\",\"fullName\":\"测试用户\",\"mobile\":\"13800000000\",\"province\":\"示例省\"},\"postage\":[{\"desc\":\"快递\",\"price\":\"10.0\",\"shipping\":\"-4\"},{\"desc\":\"EMS\",\"price\":\"20.0\",\"shipping\":\"-7\"}]}]}}";
		return nn;
	}
}
