/*
 * Implements ISESecurity purely by delegation: SOCredibleCheck returns whatever
 * Sha256DigestCompare.getDigestResult reports for the given context, and SOInitCheck passes
 * control to SoGlobalFlag.CheckSOIniFlag.
 */
package com.taobao.securityjni.impl;

import android.content.ContextWrapper;

import com.taobao.securityjni.SoGlobalFlag;
import com.taobao.securityjni.intelface.ISESecurity;
import com.taobao.securityjni.tools.Sha256DigestCompare;

public class SESecurityImpl implements ISESecurity {
	
	@Override
	public boolean SOCredibleCheck(ContextWrapper aInContext) {
		return Sha256DigestCompare.getDigestResult(aInContext);
	}
	
	@Override
	public void SOInitCheck() {
		SoGlobalFlag.CheckSOIniFlag();
	}
}
