/*
 * Stand-in for the native security library's load flag (no registry serves it). There is no
 * native library here: the check records that initialization was asked for.
 */
package com.taobao.securityjni;

public class SoGlobalFlag {
	private static volatile boolean sInitChecked = false;

	public static void CheckSOIniFlag() {
		sInitChecked = true;
	}

	public static boolean isInitChecked() {
		return sInitChecked;
	}
}
