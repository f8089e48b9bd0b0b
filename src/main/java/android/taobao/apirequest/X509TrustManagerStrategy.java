package android.taobao.apirequest;

import javax.net.ssl.X509TrustManager;

/**
 * https 证书策略: 设置了 X509TrustManager 时用它校验, 否则用系统默认校验。
 */
public class X509TrustManagerStrategy {
	/**
	 * Holds one static X509TrustManager reference, initially null, returned as-is by the getter.
	 */
	private static X509TrustManager sTrustManager = null;

	public static X509TrustManager getX509TrustManager() {
		return sTrustManager;
	}
}
