/*
 * Extends the base request with device and app fields and a signature. Static init stores imei and
 * imsi once, data params are collected apart and folded into one JSON "data" param, and
 * generalRequestUrl assembles and signs everything. It then strips the secret values and lets the
 * base class build the URL.
 */
package android.taobao.apirequest;

import android.content.Context;
import android.taobao.common.SDKConfig;
import android.taobao.util.PhoneInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * api3 网关请求: 在 ApiRequest 的参数上加入 ttid、imei、imsi、t、appKey、data 与 sign。
 * 与 windvane 的 TaoApiRequest 同一组装方式, 取值来自 SDKConfig (TaoSDK.init)。
 */
public class TaoApiRequest extends ApiRequest {

	private static String sImei = null;
	private static String sImsi = null;

	/**
	 * data 参数中的字段, 以一个 json 串放在 "data" 中发送。
	 */
	protected HashMap<String, String> dataParams = new HashMap<String, String>();

	/**
	 * 读取设备的 imei/imsi, 之后每个请求都带上它们。
	 */
	public static void init(Context context) {
		sImei = PhoneInfo.getImei(context);
		sImsi = PhoneInfo.getImsi(context);
	}

	/**
	 * entries 为 Map.Entry 数组 (Parameter.getKeyValueArray())。
	 */
	public void addParams(Object[] entries) {
		// Each element is cast to Map.Entry<String,String>; any other element type throws
		// ClassCastException.
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				addParams(((Map.Entry<String, String>) entries[i]).getKey(),
						((Map.Entry<String, String>) entries[i]).getValue());
			}
		}
	}

	public void addDataParam(Object[] entries) {
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				addDataParam(((Map.Entry<String, String>) entries[i]).getKey(),
						((Map.Entry<String, String>) entries[i]).getValue());
			}
		}
	}

	public void addDataParam(String key, String value) {
		// Null keys or values are dropped, and a repeated key keeps the last value.
		if (key != null && value != null) {
			dataParams.put(key, value);
		}
	}

	/**
	 * 把 data 字段转成 "data" 参数; 子类可改变其格式。
	 */
	protected void processDataParam() {
		if (dataParams.size() > 0) {
			JSONObject object = new JSONObject(dataParams);
			super.addParams("data", object.toString());
		}
	}

	@Override
	public String generalRequestUrl(String baseUrl) {
		return generalRequestUrl(baseUrl, true);
	}

	/**
	 * 生成完整的请求url。sign 为 true 时以 appKey、appSecret 计算签名; appSecret 与 ecode
	 * 只参与签名, 不出现在url中。调用方给出的 "t" 保留, 否则取当前时间(秒)。
	 */
	public String generalRequestUrl(String baseUrl, boolean sign) {
		SDKConfig config = SDKConfig.getInstance();
		addParams("ttid", config.getGlobalTTID());
		addParams("imei", sImei);
		addParams("imsi", sImsi);
		processDataParam();
		// A t set by the caller wins; otherwise milliseconds are cut to whole seconds, e.g.
		// 1234567890123 gives "1234567890".
		if (!params.containsKey("t")) {
			addParams("t", String.valueOf(System.currentTimeMillis() / 1000));
		}
		addParams("appKey", config.getGlobalAppkey());
		if (sign) {
			addParams("appSecret", config.getGlobalAppSecret());
			String signStr = getSign(baseUrl);
			if (signStr != null) {
				super.addParams("sign", signStr);
			}
		}
		// Both are removed even when sign is false, so neither value reaches the URL in either
		// mode.
		params.remove("appSecret");
		params.remove("ecode");
		return super.generalRequestUrl(baseUrl);
	}
}
