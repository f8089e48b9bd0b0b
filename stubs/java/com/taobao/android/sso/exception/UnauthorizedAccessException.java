// Stands in for the SSO sign-in SDK's "client not on the white list" exception (obfuscated
// com.taobao.android.sso.a_2.b in the callers; maker's SSO client, no registry serves it).
package com.taobao.android.sso.exception;

public class UnauthorizedAccessException extends SsoException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedAccessException(String detailMessage) {
		super(detailMessage);
	}
}
