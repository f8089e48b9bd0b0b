/*
 * Stand-in for the native security-body implementation (libsecbody .so; no registry serves it).
 * The native code wraps user data into an encrypted security body; without it the data is passed
 * on as it is.
 */
package com.taobao.securityjni.impl;

import android.content.ContextWrapper;

import com.taobao.security.ProtocalEntry;
import com.taobao.securityjni.intelface.ISecurityBody;
import com.taobao.securityjni.tools.DataContext;

public class CImplSecurityBody implements ISecurityBody {

	public CImplSecurityBody(ContextWrapper context) {
	}

	@Override
	public byte[] getSecBodyData(byte[] aInUserData, String aInAppKey, ProtocalEntry aInMPP,
			DataContext aInContext) {
		return aInUserData;
	}
}
