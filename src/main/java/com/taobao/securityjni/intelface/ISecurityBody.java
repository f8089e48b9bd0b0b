/*
 * Defines one method that takes user bytes, an app key, a ProtocalEntry and a DataContext, and
 * returns bytes.
 */
package com.taobao.securityjni.intelface;

import com.taobao.security.ProtocalEntry;
import com.taobao.securityjni.tools.DataContext;

public interface ISecurityBody {
	public byte[] getSecBodyData(byte aInUserData[],String aInAppKey,ProtocalEntry aInMPP,DataContext aInContext);
}
