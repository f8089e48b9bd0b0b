/*
 * Builds the gateway signature from a parameter map as a single MD5 over '&'-joined fields.
 * getSign reads the fields in a fixed order through value(), so reordering these appends changes
 * every signature. md5 is also public for separate use.
 */
package android.taobao.util;

import java.security.MessageDigest;
import java.util.Map;

/**
 * api3 网关请求签名:
 * sign = md5(appSecret&md5(appKey)&api&v&imei&imsi&md5(data)&t[&ecode])
 * (与 AitaoApi.buildSignedRequest 同一算法) md5 为 UTF-8 字节的小写十六进制; 缺少的参数按空串,
 * 没有 data 时该段为空串, 有 ecode 时才附加。
 * 没有 appSecret 时返回 null。
 */
public class TaoApiSign {

	public static String getSign(Map<String, String> params) {
		if (params == null) {
			return null;
		}
		String secret = params.get("appSecret");
		if (secret == null) {
			return null;
		}
		String data = params.get("data");
		StringBuilder sb = new StringBuilder();
		// Without ecode the joined string has eight fields and seven '&' separators, for example
		// "S&<md5 of key>&api&1.0&imei&imsi&&t" when data is absent.
		sb.append(secret).append('&');
		sb.append(md5(value(params, "appKey"))).append('&');
		sb.append(value(params, "api")).append('&');
		sb.append(value(params, "v")).append('&');
		sb.append(value(params, "imei")).append('&');
		sb.append(value(params, "imsi")).append('&');
		// The data field is hashed on its own before joining.
		sb.append(data == null ? "" : md5(data)).append('&');
		sb.append(value(params, "t"));
		String ecode = params.get("ecode");
		if (ecode != null) {
			sb.append('&').append(ecode);
		}
		return md5(sb.toString());
	}

	private static String value(Map<String, String> params, String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** md5 of the UTF-8 bytes, lowercase hex; null if the digest is unavailable. */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] out = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
