/*
 * Defines one method that returns a String for an app key and a DataContext.
 */
package com.taobao.securityjni.intelface;

import com.taobao.securityjni.tools.DataContext;

public interface ISecurityCheck {
	public String getCheckSignature(String aInAppKey,DataContext aInContext);
}
