/*
 * Builds the query URL for the mtop.trade.queryTradeBuy call from a map of parameters supplied by
 * the caller, and turns the response bytes into a result object. The map is stored by reference,
 * so entries added through addValue or by the caller before getApiUrl runs appear in the URL. Each
 * map entry is read only if present and cast to String. syncPaser decodes the bytes as UTF-8 and
 * lets ApiResponse judge success. On success, PurchaseDataParser builds the result; on failure,
 * the error code and text are carried in an ItemQueryTradeInfo. getString returns a fixed response
 * text in the same shape, and isEmpty is the null-or-"" test used for ecode.
 */
package com.taobao.business.purchase.protocol.detail;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;

import com.taobao.business.purchase.PurchaseDataParser;
import com.taobao.business.purchase.dataobject.apidataobject.detail.ItemQueryTradeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseConnectorHelper implements ConnectorHelper {
	public String baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
	public static final String SID = "sid";

	public static final String ECODE = "ecode";

	public static final String ITEMID = "itemId";

	public static final String QUANTITY = "quantity";

	public static final String SKUID = "skuId";

	public static final String ADDRESS = "address";

	public static final String INCLUDEDELIVER = "includeDeliver";

	public static final String INCLUDECHECKCODE = "includeCheckCode";

	public static final String TGKEY = "tgKey";

	/**
	 * Held by reference, never copied; a null map passed to the constructor makes both addValue
	 * and getApiUrl throw NullPointerException.
	 */
	private Map<String, Object> param;

	public PurchaseConnectorHelper(Map<String, Object> param) {
		this.param = param;
	}

	public void addValue(String key, String value) {
		this.param.put(key, value);
	}

	@Override
	public String getApiUrl() {
		TaoApiRequest request = new TaoApiRequest();
		// The version is passed as null here, while the create-order helper passes "*".
		request.addParams("v", null);
		request.addParams("api", "mtop.trade.queryTradeBuy");
		// sid is added unconditionally, so a map without it still passes a null value for the sid
		// key.
		request.addDataParam(SID, (String) param.get(SID));
		String ecode = (String) param.get(ECODE);
		// isEmpty treats both null and "" as absent; ecode is a top-level parameter, while the
		// keys below are data parameters.
		if (!isEmpty(ecode)) {
			request.addParams("ecode", ecode);
		}
		Object oaddress = param.get(ADDRESS);
		if (oaddress != null) {
			request.addDataParam(ADDRESS, (String) oaddress);
		}
		Object includeDeliver = param.get(INCLUDEDELIVER);
		if (includeDeliver != null) {
			request.addDataParam(INCLUDEDELIVER, (String) includeDeliver);
		}
		Object includeCheckCode = param.get(INCLUDECHECKCODE);
		if (includeCheckCode != null) {
			request.addDataParam(INCLUDECHECKCODE, (String) includeCheckCode);
		}
		Object oitemID = param.get(ITEMID);
		if (oitemID != null) {
			request.addDataParam(ITEMID, (String) oitemID);
		}
		Object oQuantity = param.get(QUANTITY);
		if (oQuantity != null) {
			request.addDataParam(QUANTITY, (String) oQuantity);
		}
		Object omSkuID = param.get(SKUID);
		if (omSkuID != null) {
			request.addDataParam(SKUID, (String) omSkuID);
		}

		// tgKey arrives URL-encoded and is decoded before being added: "a%2Bb" becomes "a+b", and
		// a bare "+" becomes a space. If decoding throws UnsupportedEncodingException, the key is
		// left out and the rest of the URL is still built.
		Object otgKey = param.get(TGKEY);
		if (otgKey != null) {
			try {
				request.addDataParam(TGKEY, URLDecoder.decode((String) otgKey, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Unlike the create-order helper, the full URL, query string included, is returned.
		return request.generalRequestUrl(baseUrl);
	}

	@Override
	public Object syncPaser(byte[] data) {
		Object responseObj = null;
		try {
			if (data != null) {
				ApiResponse response = new ApiResponse();
				String retsult = new String(data, "UTF-8");
				// parseResult fills response.data, errCode and errInfo, and its return value's
				// success flag chooses the branch.
				if (response.parseResult(retsult).success) {
					PurchaseDataParser parser = new PurchaseDataParser();
					responseObj = parser.parseData(response.data);
				} else if (response.errCode != null || response.errInfo != null) {
					responseObj = new ItemQueryTradeInfo();
					((ItemQueryTradeInfo) responseObj).setErrCode(response.errCode);
					((ItemQueryTradeInfo) responseObj).setErrInfo(response.errInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseObj;
	}

	/**
	 * 返回一份固定的 queryTradeBuy 示例响应
	 */
	public String getString() {
		// Always the same constant text, in the queryTradeBuy reply shape: a ret list plus a data
		// object.
		return "{\"api\":\"mtop.trade.queryTradeBuy\",\"v\":\"androidClient\",\"ret\":[\"SUCCESS::接口调用成功\"],\"data\":{\"needAddress\":\"true\",\"payInfo\":[{\"feature\":{\"group\":\"payWay\"},\"key\":\"helpPay\",\"name\":\"朋友代付\",\"type\":\"checkButton\",\"value\":\"1\"},{\"feature\":{\"group\":\"payWay\"},\"key\":\"securityPay\",\"name\":\"安全支付\",\"type\":\"checkButton\",\"value\":\"1\"}],\"hidden\":{\"skuId\":\"3876198852\",\"insureData\":\"b_16967492986,50,900,584805198,302C021474CAEBE2F960538946FDBBC5737478367723645102144F5201E087FB7E9FD48431A4371E8431A437274F1D85D1C3C28431A437\",\"quantity\":\"1\",\"itemId\":\"5525584734\",\"outOrderId\":\"b_16967492986\"},\"extInfo\":{\"ext\":[{\"key\":\"annoy\",\"name\":\"匿名购买\",\"type\":\"checkButton\",\"value\":\"aa\"},{\"key\":\"memo\",\"name\":\"给卖家留言\",\"placeholder\":\"选填，可以写您对商品的特殊要求，如：颜色\",\"type\":\"input\"},{\"key\":\"liketype\",\"name\":\"请选择喜欢的类型\",\"type\":\"checkbox\",\"cell\":[{\"name\":\"女装\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"男装!\",\"type\":\"cell\",\"value\":\"2\"}]},{\"key\":\"radioliketype\",\"name\":\"请选择喜欢的类型\",\"type\":\"radio\",\"cell\":[{\"name\":\"男性\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"女性\",\"type\":\"cell\",\"value\":\"2\"}]}]},\"itemInfo\":{\"picUrl\":\"http://q.i03.wimg.taobao.com/bao/uploaded/i4/T15NG3XfBgXXb.2tHX_114616.jpg\",\"price\":\"98.00\",\"promPrice\":\"97.26\",\"quantity\":\"1\",\"skuDesc\":\"颜色分类:肉粉色;尺码:XXL\",\"title\":\"随意美妙OSA春夏装新款女装韩版大码宽松打底衫短袖T恤女T00401\"},\"promInfo\":[{\"feature\":{\"price\":\"-0.74\",\"checked\":\"checked\"},\"key\":\"point\",\"name\":\"可用74积分抵用0.74元\",\"type\":\"checkButton\",\"value\":\"74\"},{\"feature\":{\"price\":\"+0.50\"},\"key\":\"insure\",\"name\":\"购买退货运费险0.50元\",\"type\":\"checkButton\",\"value\":\"1\"}],\"virtualInfo\":[{\"name\":\"使用方式\",\"nextMeta\":[{\"key\":\"toWho\",\"value\":\"1\",\"name\":\"自己用\",\"nextMeta\":[{\"name\":\"使用方式2\",\"type\":\"cascade\",\"nextMeta\":[{\"key\":\"toWho\",\"value\":\"1\",\"name\":\"自己用\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认您的号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]}],\"type\":\"cascade\"},{\"key\":\"toWho\",\"value\":\"2\",\"name\":\"送朋友\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]},{\"key\":\"yourNick\",\"name\":\"您的姓名或昵称：\",\"type\":\"input\",\"validator\":[{\"required\":\"true\",\"type\":\"requiredValid\"}]},{\"cell\":[{\"name\":\"祝你心想事成,万事顺意!\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"祝你生日快乐!\",\"type\":\"cell\",\"value\":\"2\"}],\"key\":\"bless\",\"name\":\"祝福语：\",\"type\":\"select\"}],\"type\":\"cascade\"}]},{\"key\":\"receiveMobile\",\"name\":\"手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认您的号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]}],\"type\":\"cascade\"},{\"key\":\"toWho\",\"value\":\"2\",\"name\":\"送朋友\",\"nextMeta\":[{\"key\":\"receiveMobile\",\"name\":\"朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"regexp\":\"^(13|15|14|18)([0-9]{9})$\",\"type\":\"regexValid\"}]},{\"key\":\"receiveMobile2\",\"name\":\"确认朋友手机号码：\",\"type\":\"input\",\"validator\":[{\"equalTo\":\"receiveMobile\",\"type\":\"compareValid\"}]},{\"key\":\"yourNick\",\"name\":\"您的姓名或昵称：\",\"type\":\"input\",\"validator\":[{\"required\":\"true\",\"type\":\"requiredValid\"}]},{\"cell\":[{\"name\":\"祝你心想事成,万事顺意!\",\"type\":\"cell\",\"value\":\"1\"},{\"name\":\"祝你生日快乐!\",\"type\":\"cell\",\"value\":\"2\"}],\"key\":\"bless\",\"name\":\"祝福语：\",\"type\":\"select\"}],\"type\":\"cascade\"}],\"type\":\"cascade\"}],\"deliverList\":[{\"address\":{\"addressDetail\":\"示例路1号示例楼101室\",\"area\":\"西湖区\",\"city\":\"杭州市\",\"deliverId\":\"449201407\",\"fullName\":\"测试用户\",\"mobile\":\"13800000000\",\"province\":\"浙江省\"},\"postage\":[{\"desc\":\"快递\",\"price\":\"10.0\",\"shipping\":\"-4\"},{\"desc\":\"EMS\",\"price\":\"20.0\",\"shipping\":\"-7\"}]}]}}";
	}

	/**
	 * Only null and the exact empty string count as empty: "  " or any non-String object returns
	 * false.
	 */
	public static Boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		} else if (value instanceof String && ((String) value).equals("")) {
			return true;
		}
		return false;
	}

}
