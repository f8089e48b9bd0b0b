/*
 * Builds a signed TOP query URL from the inherited inputObj and turns the parsed response into an
 * ApiResult. The key, secret and base URL are read from SDKConfig on every call.
 */
package android.taobao.apirequest.top;

import android.net.Uri;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoLog;
import android.taobao.util.TaoSdkHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * TOP 协议请求: 输入对象的字段加上 app_key、timestamp、format=json、sign_method=md5 作为参数,
 * sign 为 TaoSdkHelper.sign (md5(secret+按键排序的键值+secret) 大写)。返回对象为 TopBaseOutDo,
 * 有 error_response 时 errCode 为其 code。地址未给出时用 SDKConfig 的 baseUrl。
 */
public class TopConnectorHelper extends MTOPConnectorHelper {
	private static final String TAG = "TopConnectorHelper";

	private String mBaseUrl;

	public TopConnectorHelper(Class<?> outDOClz) {
		this(outDOClz, null);
	}

	public TopConnectorHelper(Class<?> outDOClz, String baseUrl) {
		super(outDOClz, baseUrl);
		mBaseUrl = baseUrl;
	}

	@Override
	public String getApiUrl() {
		SDKConfig config = SDKConfig.getInstance();
		// A TreeMap keeps the keys sorted, so query parameters come out in key order.
		TreeMap<String, String> params = new TreeMap<String, String>();
		if (inputObj != null) {
			Class<?> clz = inputObj.getClass();
			while (clz != null && clz != Object.class) {
				for (Field field : clz.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					try {
						field.setAccessible(true);
						Object value = field.get(inputObj);
						// Subclass fields are visited first, so a same-named superclass field
						// never replaces them; values are sent as toString().
						if (value != null && !params.containsKey(field.getName())) {
							params.put(field.getName(), value.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				clz = clz.getSuperclass();
			}
		}
		// These fixed keys are put after the bean fields and overwrite any bean field with the
		// same name.
		params.put("app_key", config.getGlobalAppkey() == null ? "" : config.getGlobalAppkey());
		// Formatted in the device's default time zone, to the second.
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		params.put("format", "json");
		params.put("sign_method", "md5");
		String secret = config.getGlobalAppSecret();
		String sign = TaoSdkHelper.sign(params, secret == null ? "" : secret);

		// A blank own base URL falls back to SDKConfig; with no URL at all, the method returns an
		// empty string.
		String baseUrl = (mBaseUrl == null || mBaseUrl.trim().length() == 0) ? config.getGlobalBaseUrl() : mBaseUrl;
		if (baseUrl == null || baseUrl.length() == 0) {
			return "";
		}
		Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		if (sign != null) {
			builder.appendQueryParameter("sign", sign);
		}
		String url = builder.toString();
		TaoLog.Logd(TAG, "url:" + url);
		return url;
	}

	@Override
	protected ApiResult object2ApiResult(Object data) {
		if (!(data instanceof TopBaseOutDo)) {
			// Anything not parsed as a TopBaseOutDo, including null, yields resultCode -1000 with
			// no data.
			return new ApiResult(-1000);
		}
		ApiResult result = new ApiResult(200);
		result.data = data;
		TopBaseOutDo.ErrorResponse error = ((TopBaseOutDo) data).getError_response();
		if (error != null) {
			result.errCode = error.getCode();
			result.errDescription = error.getMsg();
		}
		return result;
	}
}
