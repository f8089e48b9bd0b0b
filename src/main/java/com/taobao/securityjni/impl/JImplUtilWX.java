/*
 * Declares an IUtilWX in which both Put and Get throw SENotSupportedMethodError, so no input or
 * index is ever handled through this class, whatever the context.
 */
package com.taobao.securityjni.impl;

import com.taobao.securityjni.errorcode.SENotSupportedMethodError;
import com.taobao.securityjni.intelface.IUtilWX;
import com.taobao.securityjni.tools.DataContext;

public class JImplUtilWX implements IUtilWX{
	@Override
	public String Put(String aInInput, DataContext aInContext) {
		throw new SENotSupportedMethodError();	
	}

	@Override
	public String Get(String aInIndex, DataContext aInContext) {
		throw new SENotSupportedMethodError();	
	}
}
