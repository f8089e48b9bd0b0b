// Stands in for the maker's SSO sign-in client (obfuscated com.taobao.android.a.e; no registry serves it).
// The real client reads an SSO token that one of the maker's apps shared in a device-wide account and trades it
// for a session at com.taobao.wireless.sys.ssoLogin. Here there is no such account: the stand-in holds only the
// token this app itself shared in this process, so at start it has none and login() quietly returns an empty
// SessionInfo (no nick: callers fall back to the password form). A held token is only ever traded through
// SsoLoginClient, so every session comes from the server's answer.
package com.taobao.android.a;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.auth.BaseResult;
import com.taobao.android.auth.SessionInfo;
import com.taobao.android.auth.h;
import com.taobao.android.sso.SsoLoginClient;
import com.taobao.android.sso.exception.SsoException;
import com.taobao.android.sso.exception.UnauthorizedAccessException;

import java.io.IOException;
import java.security.cert.CertificateException;

public class e {

	private static final Object lock = new Object();
	private static String sharedToken;
	private static String sharedNick;

	private final SsoLoginClient client;
	private h listener;

	/**
	 * The context would reach the device's account store; the stand-in has none to reach.
	 */
	public e(SsoLoginClient client, Context context) {
		this.client = client;
	}

	/**
	 * Listener told when the shared account logs out.
	 */
	public void a(h listener) {
		this.listener = listener;
	}

	public BaseResult a() throws UnauthorizedAccessException, AuthenticatorException,
			CertificateException, IOException {
		return login();
	}

	/**
	 * Trades the shared token for a session at the server; without one an empty SessionInfo.
	 */
	public BaseResult login() throws UnauthorizedAccessException, AuthenticatorException,
			CertificateException, IOException {
		String token;
		String nick;
		synchronized (lock) {
			token = sharedToken;
			nick = sharedNick;
		}
		if (token == null) {
			return new SessionInfo();
		}
		return client.authenticate(token, nick);
	}

	/**
	 * Shares the SSO token the login answer carried.
	 */
	public boolean a(String ssoToken, String nick) throws UnauthorizedAccessException,
			AuthenticatorException {
		if (ssoToken == null || nick == null) {
			return false;
		}
		synchronized (lock) {
			sharedToken = ssoToken;
			sharedNick = nick;
		}
		return true;
	}

	/**
	 * Drops the shared account of this nick and, when there was one, tells the listener on the main
	 * thread, as the account store's change would.
	 */
	public void logout(String nick) throws SsoException, AuthenticatorException {
		boolean removed = false;
		synchronized (lock) {
			if (nick != null && nick.equalsIgnoreCase(sharedNick)) {
				sharedToken = null;
				sharedNick = null;
				removed = true;
			}
		}
		final h l = listener;
		if (removed && l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.a();
				}
			});
		}
	}
}
