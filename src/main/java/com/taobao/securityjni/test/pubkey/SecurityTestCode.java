/*
 * Wraps two native calls that return public-key data as a RetObject. Each wrapper catches any
 * failure, reports it through UserTrackReport and returns null instead of throwing.
 */
package com.taobao.securityjni.test.pubkey;

import com.taobao.securityjni.tools.RetObject;
import com.taobao.securityjni.usertrack.UserTrackReport;

public class SecurityTestCode {
	//获取库中储存的公钥（测试）
	public static RetObject getPublicKeyTest(){
		RetObject ret = null;
		// If the native call is unlinked or throws, ret is never assigned, so the report label
		// ends in "null" and the caller receives null.
		try{
			ret = getPublicKeyStatic();
		}catch(UnsatisfiedLinkError e){
			UserTrackReport.ReportSecurityRuntimeInfo("getPublicKeyStatic"+ret, e);
		}catch(Throwable e){
			UserTrackReport.ReportSecurityRuntimeInfo("getPublicKeyStatic"+ret, e);
		}
		return ret;
	}
	
	//获取库中储存的公钥（测试）
	public static RetObject getPublicKeyParseTest(){
		RetObject ret = null;
		try{
			ret = getPublicKeyParse();
		}catch(UnsatisfiedLinkError e){
			UserTrackReport.ReportSecurityRuntimeInfo("getPublicKeyParse"+ret, e);
		}catch(Throwable e){
			UserTrackReport.ReportSecurityRuntimeInfo("getPublicKeyParse"+ret, e);
		}
		return ret;
	}
	
	/**
	 * Implemented in native code, so both calls fail with UnsatisfiedLinkError until a library
	 * that registers them has been loaded.
	 */
	private static native RetObject getPublicKeyStatic();
	private static native RetObject getPublicKeyParse();
}
