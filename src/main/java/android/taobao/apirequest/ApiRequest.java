/*
 * Collects query parameters, starting with v=*, and either appends them to a target URL or signs
 * them.
 */
package android.taobao.apirequest;

import android.net.Uri;
import android.taobao.util.TaoApiSign;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
	protected HashMap<String, String> params;

	public ApiRequest() {
		this.params = new HashMap<String, String>();
		params.put("v", "*");
	}

	public void addParams(String k, String v) {
		if (k != null && v != null) {
			params.put(k, v);
		}
	}

	public String generalRequestUrl(String target) {
		if (target != null && target.length() > 0) {
			Uri uri = Uri.parse(target);
			Uri.Builder builder = uri.buildUpon();
			String path = uri.getPath();
			if (path == null || path.length() == 0) {
				builder.appendPath("");
			}
			// Parameter order follows HashMap iteration and is not fixed.
			Object[] vv = params.entrySet().toArray();
			for (int i = 0; i < vv.length; i++) {
				builder = builder.appendQueryParameter(
						(String) ((Map.Entry) vv[i]).getKey(),
						(String) ((Map.Entry) vv[i]).getValue());
			}
			return builder.toString();
		} else {
			return "";
		}
	}

	public String getSign(String target) {
		// The target is not used; the signature covers only the parameters.
		return TaoApiSign.getSign(params);
	}
}
