/*
 * Stand-in for the native security library's load flag (no registry serves it). There is no
 * native library here, so the check has nothing to do.
 */
package com.taobao.securityjni;

public class SoGlobalFlag {

	public static void CheckSOIniFlag() {
	}
}
