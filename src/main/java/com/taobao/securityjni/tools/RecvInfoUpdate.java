/*
 * Reads a text file, joins its lines with "##", deletes the file and reports the text through
 * TBSecurityUsertrackProxy.UserTrackUpload under the caller's tag. When nothing was read, it
 * reports "HaveNoInfo" instead. Relative paths are resolved against external storage, and a
 * missing or unreadable file ends the call before any delete or upload.
 */
package com.taobao.securityjni.tools;

import android.os.Environment;

import com.taobao.securityjni.usertrack.TBSecurityUsertrackProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class RecvInfoUpdate{
	public static void SecurityUpLoadInfo(String fil,String uploadArgs){
		String fileName = fil;
		String str= System.getProperty("file.separator", "/");
		if((fileName == null) || ("".equals(fileName))) return;
		// A path that does not start with the separator, e.g. "securityCrash", becomes the
		// external storage root + "/securityCrash".
		if((!fileName.substring(0,1).equals(str))){
			String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			if(cacheDir == null){
				return;
			}
			fileName = cacheDir + str + fileName;
		}
		
		File file = new File(fileName);
		
		StringBuilder contentSb = new StringBuilder();
		if(!file.exists() || !file.isFile() || !file.canRead()){
			return;
		}
		BufferedReader reader = null;
		FileReader fr = null;
		try {
			fr  = new FileReader(file);
			reader = new BufferedReader(fr);
			
			String line = null;

			// Each line gets a trailing "##", so lines a and b yield "a##b##".
			while ((line = reader.readLine()) != null) {
				contentSb.append(line).append("##");
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// Only exceptions outside the two earlier catch clauses, such as an IOException while
			// reading, are reported here. Execution then still continues to the delete and the
			// final upload.
			TBSecurityUsertrackProxy.UserTrackUpload(uploadArgs, "Exception:" + e.getMessage() + "##" + e.toString(), fileName, "1.2.0");
		} 
		finally {
			try {
				if (null != reader) {
					reader.close();
				}
				if (null != fr) {
					fr.close();
				}
			} catch (IOException e) {
			}
		}
		// Deletion runs even after a read error, before the content is uploaded.
		file.delete();
		String str2 = contentSb.toString();
		// An empty file, or a failure before the first line, leaves the buffer empty and sends the
		// HaveNoInfo marker.
		if(str2 == null || "".equals(str2)){
			TBSecurityUsertrackProxy.UserTrackUpload(uploadArgs, "HaveNoInfo", fileName, "1.2.0");
		}
		else{
			TBSecurityUsertrackProxy.UserTrackUpload(uploadArgs, str2, fileName, "1.2.0");
		}
	}
}
