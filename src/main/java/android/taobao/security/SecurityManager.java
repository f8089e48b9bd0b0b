/*
 * Computes a request signature for a parameter map using the app secret held by SDKConfig. init
 * must be called before getSign, which otherwise returns null. Type 1 sends the map to
 * TaoSdkHelper.sign; any other type adds the secret and app key and goes through
 * TaoApiSign.getSign.
 */
package android.taobao.security;

import android.content.ContextWrapper;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoApiSign;
import android.taobao.util.TaoSdkHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名: type 0 为 api3 网关签名 (TaoApiSign), type 1 为 TOP 签名 (TaoSdkHelper.sign)。
 * appKey 对应的 appSecret 取自 SDKConfig; 未初始化或 appKey 不符时返回 null。
 */
public class SecurityManager {
	public static final int SIGN_TYPE_TOP = 1;

	private static SecurityManager sInstance;
	private ContextWrapper mContext;

	private SecurityManager() {
	}

	public static synchronized SecurityManager getInstance() {
		if (sInstance == null) {
			sInstance = new SecurityManager();
		}
		return sInstance;
	}

	public void init(ContextWrapper context) {
		mContext = context;
	}

	public String getSign(int type, Map<String, String> params, String appKey) {
		// mContext is only checked here and never read, so init with any non-null context is
		// enough to enable signing.
		if (mContext == null || params == null) {
			return null;
		}
		SDKConfig config = SDKConfig.getInstance();
		String secret = config.getGlobalAppSecret();
		// A signature is produced only for the globally configured app key; a different key gives
		// null rather than a signature under the wrong secret.
		if (secret == null || appKey == null || !appKey.equals(config.getGlobalAppkey())) {
			return null;
		}
		if (type == SIGN_TYPE_TOP) {
			// The TreeMap copy gives TaoSdkHelper.sign its keys in ascending order, which that
			// signature depends on.
			return TaoSdkHelper.sign(new TreeMap<String, String>(params), secret);
		}
		// Copies into a new map so that adding the secret and key never alters the caller's
		// params; these puts overwrite any appSecret or appKey entries already in params.
		Map<String, String> signParams = new HashMap<String, String>(params);
		signParams.put("appSecret", secret);
		signParams.put("appKey", appKey);
		return TaoApiSign.getSign(signParams);
	}
}
