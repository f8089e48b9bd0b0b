/*
 * Wrappers around URLEncoder and URLDecoder that pass null through and print failures instead of
 * throwing them.
 */
package com.taobao.securityjni.tools;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class MyUrlEncoder {
	
	public static String encod(String o, String encod) {
		// on failure the input is returned unchanged
		String vhost = o;
		if (o == null) {
			vhost = null;
		} else {
			try {
				vhost = URLEncoder.encode(o, encod);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vhost;
	}
	
	public static String decode(String o,String encod){
		// Unlike encod, a failed decode returns an empty string, not the input.
		String vhost = "";
		if (o == null) {
			vhost = null;
		} else {
			try {
				// A bad charset name or a malformed escape such as "%zz" is caught below, leaving
				// the empty string.
				vhost = URLDecoder.decode(o, encod);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vhost;
	}
	
}
