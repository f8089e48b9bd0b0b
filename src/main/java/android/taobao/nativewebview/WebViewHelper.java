/*
 * Hands a fixed URL to the API connector and returns the raw response bytes, or null when empty.
 */
package android.taobao.nativewebview;

import android.taobao.apirequest.ConnectorHelper;

public class WebViewHelper implements ConnectorHelper {
	
	private String url;
	public WebViewHelper(String uri)
	{
		url=uri;
	}
	@Override
	public String getApiUrl() {
		return url;
	}

	@Override
	public Object syncPaser(byte[] bytes) {
		return bytes.length>0?bytes:null;
	}

}
