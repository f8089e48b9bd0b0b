/*
 * Forwards security-body requests to a replaceable ISecurityBody delegate, which is
 * CImplSecurityBody built from the context unless another is supplied. The String variants reject
 * null or empty keys and fetch the matrix data and entry from SecurityMatrix. They pass these to
 * the delegate and decode the returned bytes as a String in the platform default charset.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.security.ProtocalEntry;
import com.taobao.securityjni.impl.CImplSecurityBody;
import com.taobao.securityjni.intelface.IAttachImpl;
import com.taobao.securityjni.intelface.ISecurityBody;
import com.taobao.securityjni.tools.DataContext;
import com.ut.secbody.SecurityMatrix;

public class SecBody
	implements IAttachImpl,ISecurityBody
{
	/**
	 * Every getSecBodyData call ends in this delegate; AttachImplObject can swap it after
	 * construction.
	 */
	private ISecurityBody sBodyImpl = null;
	
	public SecBody(ContextWrapper context)
	{
		sBodyImpl= new CImplSecurityBody(context);
	}
	public SecBody(ContextWrapper context,ISecurityBody bodyImpl)
	{
		if(null==bodyImpl)
			sBodyImpl= new CImplSecurityBody(context);
		else
			sBodyImpl = bodyImpl;
	}

	@Override
	public void AttachImplObject(Object implObject) {
		// Null or non-ISecurityBody objects are ignored, so the current delegate stays in place.
		if((null!=implObject)&&(implObject instanceof ISecurityBody))
		{
			this.sBodyImpl = (ISecurityBody)implObject;
		}
	}
	@Override
	public byte[] getSecBodyData(byte[] matrixData, String key,
			ProtocalEntry entry, DataContext context) {
		return sBodyImpl.getSecBodyData(matrixData, key, entry, context);
	}


	public String getSecBodyData(String key,DataContext context) {
		if(null==key||"".equals(key))
		{
			return null;
		}

		String retValue = null;
		byte[] encodData = null;
		ProtocalEntry entry = SecurityMatrix.getMatrixEntry();
		// A null result from the delegate passes through as a null String.
		encodData = getSecBodyData(SecurityMatrix.getMatrixData(),key,entry,context);
		if(null!=encodData)
			retValue = new String(encodData);

		return retValue;
	}
	public String getSecBodyData(String key) {
		if(null==key||"".equals(key))
		{
			return null;
		}
		// Supplies a fresh DataContext(0, null); the overload repeats the empty-key check.
		return getSecBodyData(key,new DataContext(0, null));
	}
}
