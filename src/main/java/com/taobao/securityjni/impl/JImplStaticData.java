/*
 * Declares an IStaticData that supports none of its lookups: each of the four getters throws
 * SENotSupportedMethodError, so no app key, ttid, MMPid or extra value is ever returned.
 */
package com.taobao.securityjni.impl;

import com.taobao.securityjni.errorcode.SENotSupportedMethodError;
import com.taobao.securityjni.intelface.IStaticData;
import com.taobao.securityjni.tools.DataContext;

public class JImplStaticData implements IStaticData{
	
	@Override
	public String getAppKey(DataContext aInContext) {
		throw new SENotSupportedMethodError();	
	}

	@Override
	public String getTtid() {
		throw new SENotSupportedMethodError();
	}

	@Override
	public String getMMPid() {
		throw new SENotSupportedMethodError();
	}

	@Override
	public String getExtraData(String aInKey) {
		throw new SENotSupportedMethodError();	
	}

}
