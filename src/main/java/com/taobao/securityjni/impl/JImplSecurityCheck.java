/*
 * Declares an ISecurityCheck whose getCheckSignature throws SENotSupportedMethodError for every
 * app key and context, and so never returns a String.
 */
package com.taobao.securityjni.impl;

import com.taobao.securityjni.errorcode.SENotSupportedMethodError;
import com.taobao.securityjni.intelface.ISecurityCheck;
import com.taobao.securityjni.tools.DataContext;

public class JImplSecurityCheck implements ISecurityCheck {
	@Override
	public String getCheckSignature(String aInAppkey, DataContext aInContext) {
		throw new SENotSupportedMethodError();
	}
}
