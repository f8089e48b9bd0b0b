/*
 * Defines four String getters: only getAppKey takes a DataContext, and only getExtraData takes a
 * lookup key.
 */
package com.taobao.securityjni.intelface;

import com.taobao.securityjni.tools.DataContext;

public interface IStaticData {
	public String getAppKey(DataContext aInContext);
	public String getTtid();
	public String getMMPid();
	public String getExtraData(String aInKey);
}
