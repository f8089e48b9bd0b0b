/*
 * Delegates Put and Get of a key with a DataContext to an IUtilWX implementation and returns its
 * results unchanged. That implementation is CImplUtilWX unless one is passed in or attached.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.impl.CImplUtilWX;
import com.taobao.securityjni.intelface.IAttachImpl;
import com.taobao.securityjni.intelface.IUtilWX;
import com.taobao.securityjni.tools.DataContext;

public class UtilWX implements IAttachImpl,IUtilWX 
{
	private IUtilWX utilWXImpl = null;
	
	public UtilWX(ContextWrapper context)
	{
		utilWXImpl= new CImplUtilWX(context);
	}
	public UtilWX(ContextWrapper context,IUtilWX wxImpl)
	{
		if((null==wxImpl)||(!(wxImpl instanceof IUtilWX)))
			utilWXImpl= new CImplUtilWX(context);
		else
			utilWXImpl = wxImpl;
	}
	@Override
	public void AttachImplObject(Object implObject) {
		// Null or non-IUtilWX arguments are ignored, so the previous delegate stays in use.
		if((null!=implObject)&&(implObject instanceof IUtilWX))
		{
			this.utilWXImpl = (IUtilWX)implObject;
		}
	}
	
	@Override
	public String Put(String key, DataContext context) {
		return utilWXImpl.Put(key,context);
	}
	@Override
	public String Get(String key, DataContext context) {
		return utilWXImpl.Get(key,context);
	}
}
