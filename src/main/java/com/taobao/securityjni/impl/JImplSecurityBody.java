/*
 * Declares an ISecurityBody that supports nothing: getSecBodyData throws SENotSupportedMethodError
 * whatever its arguments, so callers must catch that error or use another ISecurityBody.
 */
package com.taobao.securityjni.impl;

import com.taobao.security.ProtocalEntry;
import com.taobao.securityjni.errorcode.SENotSupportedMethodError;
import com.taobao.securityjni.intelface.ISecurityBody;
import com.taobao.securityjni.tools.DataContext;

public class JImplSecurityBody implements ISecurityBody{
	@Override
	public byte[] getSecBodyData(byte[] aInUserData, String aInAppKey,
			ProtocalEntry aInMPP, DataContext aInContext) {
		throw new SENotSupportedMethodError();
	}
}
