/*
 * Lazily created, process-wide holder of the context, base URL, app key, secret, TTID, save
 * directory and ecode provider. Setters return this so calls chain, e.g.
 * getInstance().setGlobalAppkey(k).setGlobalAppSecret(s).
 */
package android.taobao.common;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

/**
 * SDK全局配置: 由 TaoSDK.init 写入, 各请求读取
 */
public class SDKConfig {

	private static SDKConfig sInstance;

	/**
	 * Every value stays null until it is set; TopConnectorHelper, for one, substitutes empty
	 * strings for a null key or secret.
	 */
	private Context mGlobalContext;
	private String mGlobalBaseUrl;
	private String mGlobalAppkey;
	private String mGlobalAppSecret;
	private String mGlobalTTID;
	private String mGlobalSaveFileRootDir;
	private IEcodeProvider mGlobalIEcodeProvider;

	private SDKConfig() {
	}

	/**
	 * Synchronized so two first calls cannot create two instances; the setters themselves take no
	 * lock.
	 */
	public static synchronized SDKConfig getInstance() {
		if (sInstance == null) {
			sInstance = new SDKConfig();
		}
		return sInstance;
	}

	public SDKConfig setGlobalContext(Context context) {
		mGlobalContext = context;
		return this;
	}

	/**
	 * Returns whatever context was stored, which may be an Activity if one was passed in.
	 */
	public Context getGlobalContext() {
		return mGlobalContext;
	}

	public SDKConfig setGlobalBaseUrl(String baseUrl) {
		mGlobalBaseUrl = baseUrl;
		return this;
	}

	public String getGlobalBaseUrl() {
		return mGlobalBaseUrl;
	}

	public SDKConfig setGlobalAppkey(String appkey) {
		mGlobalAppkey = appkey;
		return this;
	}

	public String getGlobalAppkey() {
		return mGlobalAppkey;
	}

	public SDKConfig setGlobalAppSecret(String appSecret) {
		mGlobalAppSecret = appSecret;
		return this;
	}

	public String getGlobalAppSecret() {
		return mGlobalAppSecret;
	}

	public SDKConfig setGlobalTTID(String ttid) {
		mGlobalTTID = ttid;
		return this;
	}

	public String getGlobalTTID() {
		return mGlobalTTID;
	}

	public SDKConfig setGlobalSaveFileRootDir(String dir) {
		mGlobalSaveFileRootDir = dir;
		return this;
	}

	public SDKConfig setGlobalIEcodeProvider(IEcodeProvider provider) {
		mGlobalIEcodeProvider = provider;
		return this;
	}

	public IEcodeProvider getGlobalIEcodeProvider() {
		return mGlobalIEcodeProvider;
	}
}
