/*
 * Holds one cache entry in memory. composeFileInfoStr writes it in the fixed layout that
 * WebViewFICreator.onParseFileInfo reads back at offsets 0, 13, 26, 39 and 40. Entries sort by
 * last access time, then by expire time.
 */
package android.taobao.nativewebview;

import android.taobao.filecache.FileInfo;
import android.taobao.util.TaoLog;

import java.io.UnsupportedEncodingException;

public class WebViewFileInfo implements FileInfo,Comparable<WebViewFileInfo>  {

	private String fileName;
	private long lstAccessTime;
	private long expireTime;
	private long modifySince;
	private long pos;
	private boolean validate=true;
	public WebViewFileInfo()
	{
		
	}
	public void setLstAccessTime(long time)
	{
		lstAccessTime = time;
	}
	public long getLstAccessTime()
	{
		return lstAccessTime;
	}
	public void setExpireTime(long exp)
	{
		expireTime=exp;
	}
	public long getExpireTime()
	{
		return expireTime;
	}
	public void setMdfSince(long modTime)
	{
		modifySince = modTime;
	}
	public long getMdfSince()
	{
		return modifySince;
	}
	@Override
	public String getFileName() {
		return fileName;
	}	
	@Override
	public void setFileName(String name) {
		fileName=name;
	}

	@Override
	public long getFileInfoPos() {
		return pos;
	}

	@Override
	public void setFileInfoPos(long pos) {
		this.pos=pos;
		
	}

	@Override
	public byte[] composeFileInfoStr() {
		//encode time(3*13)+flag(1)+ name
		StringBuffer buffer=new StringBuffer();
		// Each time takes exactly 13 characters. A zero is padded to 13 zeros, and a nonzero value
		// must itself have 13 digits, as millisecond epoch times of present dates do.
		if(expireTime!=0)
			buffer.append(expireTime);
		else
			buffer.append("0000000000000");
		if(modifySince!=0)
			buffer.append(modifySince);
		else
			buffer.append("0000000000000");
		if(lstAccessTime!=0)
			buffer.append(lstAccessTime);
		else
			buffer.append("0000000000000");
		
		// The flag lands at index 39, the character the parser checks.
		if(validate)
			buffer.append('-');// for existed
		else
			buffer.append('_');// for deleted
		buffer.append(fileName);
		TaoLog.Logd("WebViewFileInfo", "toByteArray:"+buffer);
		byte[] ret=null;
		try 
		{
			ret = buffer.toString().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void invalidate() {
		// set the status
		validate = false;
	}
	/**
	 * The argument is ignored; the entry's time is always its last access time.
	 */
	@Override
	public long getFileInfoTime(long n) {
		return  lstAccessTime ;
	}
	@Override
	public int compareTo(WebViewFileInfo another)
	{
		if(this==another) return 0;  
		// A later last access time gives 1. With equal access times, a larger expire time gives 1,
		// for example expire 5 against 3. Every other case gives -1, so older entries sort first.
		return lstAccessTime>another.lstAccessTime ? 1:
			( lstAccessTime==another.lstAccessTime && this.expireTime>another.expireTime  ? 1 : -1);
	}
}
