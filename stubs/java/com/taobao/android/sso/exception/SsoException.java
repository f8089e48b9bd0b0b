// Stands in for the SSO sign-in SDK's checked exception (maker's SSO client, no registry serves it).
package com.taobao.android.sso.exception;

public class SsoException extends Exception {

	private static final long serialVersionUID = 1L;

	public SsoException(String detailMessage) {
		super(detailMessage);
	}
}
