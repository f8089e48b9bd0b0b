/*
 * Stand-in for the native signature check (no registry serves it): signs a value with the app
 * secret of SDKConfig (TaoSDK.init) as md5(secret + value), lowercase hex; null without a secret.
 */
package com.taobao.securityjni.impl;

import android.content.ContextWrapper;
import android.taobao.common.SDKConfig;

import com.taobao.securityjni.intelface.ISecurityCheck;
import com.taobao.securityjni.tools.DataContext;

import java.security.MessageDigest;

public class CImplSecurityCheck implements ISecurityCheck {

	public CImplSecurityCheck(ContextWrapper context) {
	}

	@Override
	public String getCheckSignature(String aInAppKey, DataContext aInContext) {
		String secret = SDKConfig.getInstance().getGlobalAppSecret();
		if (aInAppKey == null || secret == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] out = md.digest((secret + aInAppKey).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
