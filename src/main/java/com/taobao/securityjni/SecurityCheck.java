/*
 * Wraps an ISecurityCheck delegate that produces a signature string for a key. The delegate is
 * CImplSecurityCheck unless one is passed to the constructor or attached later. The one-argument
 * call supplies a DataContext(0, null).
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.impl.CImplSecurityCheck;
import com.taobao.securityjni.intelface.IAttachImpl;
import com.taobao.securityjni.intelface.ISecurityCheck;
import com.taobao.securityjni.tools.DataContext;

public class SecurityCheck
	implements IAttachImpl , ISecurityCheck
{

	private ISecurityCheck sCheckImpl = null;
	
	public SecurityCheck(ContextWrapper context)
	{
		sCheckImpl= new CImplSecurityCheck(context);
	}
	public SecurityCheck(ContextWrapper context,ISecurityCheck checkImpl)
	{
		// The instanceof test always holds for a non-null ISecurityCheck, so only null falls back
		// to the default.
		if((null==checkImpl)||(!(checkImpl instanceof ISecurityCheck)))
			sCheckImpl= new CImplSecurityCheck(context);
		else
			sCheckImpl = checkImpl;
	}
	
	@Override
	public void AttachImplObject(Object implObject) {
		if((null!=implObject)&&(implObject instanceof ISecurityCheck))
		{
			this.sCheckImpl = (ISecurityCheck)implObject;
		}
	}
	public String getCheckSignature(String key) {
		return getCheckSignature(key,new DataContext(0, null));
	}
	@Override
	public String getCheckSignature(String key, DataContext context) {
		return sCheckImpl.getCheckSignature(key, context);
	}
}
