/*
 * Holds constants that name a native library's version and file name, plus a list of hex-encoded
 * SHA-256 digests.
 */
package com.taobao.securityjni.soversion;

public class SoVersion {
	public static final String SOVersion="1.2.0";
	public static final String SOFileLib="lib";
	public static final String SOFileName="SSECeg-1.2.0";
	public static final String SOExtraName="";
	public static final String SOFileSuffix=".so";
	/**
	 * Concatenates the lib prefix, base name, extra name and .so suffix in that order. The version
	 * inside SOFileName is a separate literal from SOVersion, so changing one does not change the
	 * other.
	 */
	public static final String SOFile=SOFileLib+SoVersion.SOFileName+SOExtraName+SOFileSuffix;
	
	public static String getVersion(){
		return SOVersion;
	}

	/**
	 * Each entry is a hex string, one per accepted digest.
	 */
	public static final String[] Sha256DigestFinal={
			"bfc0defcc00cef13df6546774d99cc44e525f1e95bbd5f3684f919d56048fb39",
			"7f2a4c38f70f0725e416b79a7e067cc93871e1be3f67544b0f2aaac1f4219683"	,
			"16625c990f393f2b69139b9816b8fdc7dc0b11c118bbd0444291e8eb5b5926a8"	,
			"bdaa6e3d1402c433a1abb7e46dc972863578a37349ae02242dd71351fcf2a36e"
			};//认可的SHA256值
}
