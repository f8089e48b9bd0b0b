/*
 * Builds the path of the securityCrash file inside the given folder and passes it to
 * RecvInfoUpdate, which reads, deletes and uploads it under the securityCrash tag.
 */
package com.taobao.securityjni.tools;

public class CrashDataFile {
	private static final String FILE_NAME = "securityCrash";
	private static final String SecurityUpLoadCrash = "securityCrash";
	
	public static void SecurityUpLoadException(String localFolder){
		String crashFileName = localFolder + "/" + FILE_NAME;
		RecvInfoUpdate.SecurityUpLoadInfo(crashFileName, SecurityUpLoadCrash);
	}
}
