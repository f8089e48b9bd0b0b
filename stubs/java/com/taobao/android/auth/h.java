// Stands in for the SSO sign-in SDK's account-change listener (obfuscated com.taobao.android.auth.h in the
// maker's SSO client, no registry serves it): a() when the shared SSO account logs out, a(nick) when one logs in.
package com.taobao.android.auth;

public interface h {

	void a();

	void a(String userName);
}
