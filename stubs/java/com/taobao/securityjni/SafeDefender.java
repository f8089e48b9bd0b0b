/*
 * Stand-in for the native security library's SafeDefender (no registry serves it): only the
 * app-token holder that ApptokenConnectorHelper fills from com.taobao.client.sys.getAppToken.
 */
package com.taobao.securityjni;

public class SafeDefender {

	public static class MtopTokenInfo {
		public String token;
		public String pubkey;
	}
}
