/*
 * Stand-in for the UT security-body matrix of the native security library (no registry serves
 * it): the protocol entry is ProtocalEntry.DEFAULT and there is no matrix data.
 */
package com.ut.secbody;

import com.taobao.security.ProtocalEntry;

public class SecurityMatrix {

	public static ProtocalEntry getMatrixEntry() {
		return ProtocalEntry.DEFAULT;
	}

	public static byte[] getMatrixData() {
		return new byte[0];
	}
}
