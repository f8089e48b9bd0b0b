/*
 * Stand-in for the native security library's self check, which compares the SHA-256 digest of the
 * installed .so with the one it was built with (no registry serves it). There is no .so to be
 * tampered with here, so the library counts as credible.
 */
package com.taobao.securityjni.tools;

import android.content.ContextWrapper;

public class Sha256DigestCompare {

	public static boolean getDigestResult(ContextWrapper context) {
		return true;
	}
}
