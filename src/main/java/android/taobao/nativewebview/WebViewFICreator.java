/*
 * Converts cache index records to and from WebViewFileInfo for the file cache. A record holds
 * three 13-character times (expire, modify-since, last access) at offsets 0 to 38, a status
 * character at 39 ('-' means live) and the file name from 40 on. putFileInfo stores response
 * header times keyed by the URL relative to baseUrl. When an entry is created or refreshed,
 * onUpdateFileInfo copies those times into it. The buffer is only touched while synchronized on
 * this instance.
 */
package android.taobao.nativewebview;

import android.taobao.filecache.FileInfo;
import android.taobao.filecache.FileInfoCreator;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WebViewFICreator implements FileInfoCreator {

	private String baseUrl;
	private Map<String,CacheMgr.WebResHeader> fileInfoBuf;
	public WebViewFICreator(String baseUrl)
	{
		TaoLog.Logd("WebViewFICreator", "baseUrl:"+baseUrl);
		this.baseUrl=baseUrl;
		fileInfoBuf=new HashMap<String,CacheMgr.WebResHeader>();
	}
	@Override
	public FileInfo onParseFileInfo(byte[] bytes, int offset, int length)
	{
		WebViewFileInfo fileInfo=null;
		try {
			String info = new String(bytes,offset,length,"UTF-8");
			// A record whose flag is anything but '-' is treated as deleted and skipped by
			// returning null.
			if (info.length()>39 && info.charAt(39)!='-')
				return null;
			fileInfo = new WebViewFileInfo();
			try
			{
				fileInfo.setExpireTime(Long.parseLong(info.substring(0,13)));
				fileInfo.setMdfSince(Long.parseLong(info.substring(13,26)));
				fileInfo.setLstAccessTime(Long.parseLong(info.substring(26,39)));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			fileInfo.setFileName(new String(info.substring(40)));
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return fileInfo;
	}

	@Override
	public FileInfo onUpdateFileInfo(String url, FileInfo fileInfo,
			int updateType,long time) {
		TaoLog.Logd("WebViewFICreator", "onUpdateFileInfo start:"+url+"operation:"+updateType);
		WebViewFileInfo retFileInfo=(WebViewFileInfo) fileInfo;
		switch (updateType)
		{
		// Type 1 only updates the last access time.
		case 1:
			retFileInfo.setLstAccessTime(time);
			break;
		// Type 4 starts from a new info object, then shares the type 2 path that fills in its name
		// and times.
		case 4:
			retFileInfo = new WebViewFileInfo();
			// fall through
		case 2:
			retFileInfo.setFileName(url);
			retFileInfo.setLstAccessTime(time);
			//set time
			synchronized(this)
			{
				// The key drops baseUrl plus one separator character. For example, baseUrl "/c"
				// and url "/c/a.js" give "a.js", so putFileInfo must use that relative form.
				CacheMgr.WebResHeader header=fileInfoBuf.get(url.substring(baseUrl.length()+1));
				if(header!=null)
				{
					TaoLog.Logd("WebViewFICreator", "ExpireTime:"+header.expireTime+"ModifySince:"+header.modifySince);
					retFileInfo.setExpireTime(header.expireTime);
					retFileInfo.setMdfSince(header.modifySince);
				}
			}
			break;

		// Type 3 marks the entry deleted, so it is written with the '_' flag.
		case 3:
			retFileInfo.invalidate();
			break;
			
		default:
			break;
		}

		return retFileInfo;
	}

	public synchronized void putFileInfo(String url,CacheMgr.WebResHeader header)
	{
		fileInfoBuf.put(url, header);
	}
	@Override
	public int getFileInfoMinLength() {
		// 40 is the fixed prefix before the name: three 13-character times plus the one-character
		// flag.
		return 40;// 3*13(time)+1(flag)
	}

}
