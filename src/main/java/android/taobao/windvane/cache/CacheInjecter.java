/*
 * Registers local files as entries in the WebView's HTTP cache by reaching
 * android.webkit.CacheManager and its CacheResult class through reflection with the Hack helper.
 * init must run first: it stores the Application and resolves every static method, constructor and
 * field handle that the other methods use, and those handles stay null if init fails or never
 * runs. Inject copies a file into the app cache's webviewCache directory and saves a CacheResult
 * that points at the copy. disableInject deletes that copy, and Outject only reports whether the
 * cache holds an entry for a URL.
 */
package android.taobao.windvane.cache;

import android.app.Application;
import android.taobao.windvane.hack.Hack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过反射注入webview系统缓存
 */
public class CacheInjecter {
	/**
	 * Set by init and used by Inject and disableInject to find getCacheDir().
	 */
	private static Application mContext;
	
    /**
     * mContext is stored before any lookup, so it stays set even when a lookup fails; handles
     * assigned before the failing lookup stay set and the rest stay null.
     */
    public static void init(Application context) throws Hack.HackDeclaration.HackAssertionException{
      try {
				mContext = context;        
				// Both classes are resolved first, because the constructor, methods and fields
				// below are looked up on them.
				CacheManager= Hack.into("android.webkit.CacheManager");
				CacheManager$CacheResult = Hack.into("android.webkit.CacheManager$CacheResult");
				CacheManager$CacheResult_constructor= CacheManager$CacheResult.constructor();
				CacheManager_saveCacheFile = CacheManager.method("saveCacheFile", String.class,CacheManager$CacheResult.getmClass());
				
				CacheManager_getCacheFile = CacheManager.method("getCacheFile", String.class,Map.class);		
				CacheManager_getCacheFileBaseDir= CacheManager.method("getCacheFileBaseDir");
				
				CacheManager$CacheResult_httpStatusCode = CacheManager$CacheResult.field("httpStatusCode").ofType(Integer.TYPE);
				CacheManager$CacheResult_contentLength  = CacheManager$CacheResult.field("contentLength").ofType(Long.TYPE);
				CacheManager$CacheResult_expires = CacheManager$CacheResult.field("expires").ofType(Long.TYPE);
				CacheManager$CacheResult_expiresString  = CacheManager$CacheResult.field("expiresString").ofType(String.class);
				
				CacheManager$CacheResult_localPath  = CacheManager$CacheResult.field("localPath").ofType(String.class);
				CacheManager$CacheResult_etag  = CacheManager$CacheResult.field("etag").ofType(String.class);
			       
				CacheManager$CacheResult_mimeType  = CacheManager$CacheResult.field("mimeType").ofType(String.class);
				CacheManager$CacheResult_location  = CacheManager$CacheResult.field("location").ofType(String.class);
				CacheManager$CacheResult_encoding  = CacheManager$CacheResult.field("encoding").ofType(String.class);
				
				CacheManager$CacheResult_contentdisposition  = CacheManager$CacheResult.field("contentdisposition").ofType(String.class);
				CacheManager$CacheResult_crossDomain = CacheManager$CacheResult.field("crossDomain").ofType(String.class);	
				
				CacheManager$CacheResult_inStream  = CacheManager$CacheResult.field("inStream").ofType(InputStream.class);
				CacheManager$CacheResult_outStream  = CacheManager$CacheResult.field("outStream").ofType(OutputStream.class);
				CacheManager$CacheResult_outFile  = CacheManager$CacheResult.field("outFile").ofType(File.class);
			} catch (Hack.HackDeclaration.HackAssertionException e) {
				
				// Rethrows the same exception unchanged, so callers see exactly what Hack threw.
				throw e;
			}
				
    }
    
    
    /**
     * 判断 webview 有没有初始化
     * 无法反射到CacheManager时只能假定初始化ok
     */
    public static boolean isWebViewInited(){   	
    	if(CacheManager_getCacheFileBaseDir!=null){
	    	// invoke(null) calls the method statically; a null base directory is taken to mean the
	    	// WebView is not initialised yet.
	    	Object returnValue = CacheManager_getCacheFileBaseDir.invoke(null);	    	
	    	if(returnValue!=null){
	    		return true;
	    	}else{
	    		return false;
	    	}
    	}else{
    		// This branch is also taken when init never ran, or failed before this handle was set.
    		return true;
    	}
    }
	/**
	 * Static handles filled by init; each one stays null until init has resolved it.
	 */
	public static Hack.HackedField<Object,String> CacheManager$CacheResult_encoding;
	public static Hack.HackedField<Object,String> CacheManager$CacheResult_contentdisposition;
	public static Hack.HackedField<Object,String> CacheManager$CacheResult_crossDomain;
		
	public static Hack.HackedField<Object,InputStream> CacheManager$CacheResult_inStream;
	public static Hack.HackedField<Object,OutputStream> CacheManager$CacheResult_outStream;
	public static Hack.HackedField<Object,File> CacheManager$CacheResult_outFile;
	
	
	public static Hack.HackedField<Object,Integer> CacheManager$CacheResult_httpStatusCode;
	public static Hack.HackedField<Object,Long> CacheManager$CacheResult_contentLength;	
	public static Hack.HackedField<Object,Long> CacheManager$CacheResult_expires;
	public static Hack.HackedField<Object,String> CacheManager$CacheResult_expiresString;
	
	
	public static Hack.HackedField<Object,String> CacheManager$CacheResult_localPath;
	public static Hack.HackedField<Object,String> CacheManager$CacheResult_etag;
	
public static Hack.HackedField<Object,String> CacheManager$CacheResult_mimeType;
	public static Hack.HackedField<Object,String> CacheManager$CacheResult_location;
	public static Hack.HackedConstructor CacheManager$CacheResult_constructor;
	
	public static Hack.HackedMethod CacheManager_getCacheFile;
	public static Hack.HackedMethod CacheManager_getCacheFileBaseDir;	
	
	public static Hack.HackedMethod CacheManager_saveCacheFile;
	
	public static Hack.HackedClass<Object> CacheManager = null;
	public static Hack.HackedClass<Object> CacheManager$CacheResult = null;

	/**
	 * 将文件注入webview缓存
	 */
	public static void Inject(String url,FileInfo fileInfo){
		File srcFile = new File(fileInfo.getFileName());		
		File dstDir = new File(mContext.getCacheDir().toString(),"webviewCache/");
		if(!dstDir.exists())
			dstDir.mkdirs();
		File dstFile = new File(dstDir.getAbsolutePath(),srcFile.getName());
		// The copy is skipped when both files exist and the copy is non-empty with the same length
		// as the source. For example, a 4096-byte source with a 4096-byte copy does nothing, not
		// even re-registering, while a 0-byte copy is copied again. A missing source also enters
		// this branch and then fails at FileInputStream.
		if(!srcFile.exists()||!dstFile.exists()||dstFile.length()<=0
				||srcFile.length()!=dstFile.length()){
			FileInputStream in = null;
			FileOutputStream out = null;
			boolean copied = false;
			try {
				in = new FileInputStream(srcFile);
				dstFile.createNewFile();
				out = new FileOutputStream(dstFile);
				// Copies in 2048-byte chunks until read returns -1.
				byte[] data = new byte[2048];
				int length;
				while((length=in.read(data,0,data.length))!=-1){
					out.write(data, 0, length);
				}
				// Set only when the whole copy finishes without an exception.
				copied = true;
			} catch (FileNotFoundException e) {
				// Copy failures are logged and no cache entry is registered.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				// Only the input stream is closed here; on success out stays open because it is
				// handed to the cache entry below.
				if(in!=null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// On failure the output stream is closed and no cache entry is saved.
			if(!copied){
				if(out!=null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return;
			}
			//Open a cache entry.
			Object cacheResult =  CacheManager$CacheResult_constructor.getInstance();
			CacheManager$CacheResult_httpStatusCode.on(cacheResult).set(200);
			// The length is taken from the source file, which after a full copy equals the length
			// of the copy.
			long contentLength = srcFile.length();
			CacheManager$CacheResult_contentLength.on(cacheResult).set(contentLength);
			CacheManager$CacheResult_expires.on(cacheResult).set(fileInfo.getExpireTime());
			// Only the bare file name is stored; disableInject rebuilds the full path under
			// webviewCache from it.
			CacheManager$CacheResult_localPath.on(cacheResult).set(srcFile.getName());
			CacheManager$CacheResult_encoding.on(cacheResult).set("utf-8");
			// The substring checks run in order and the first match wins, so "a.json" also
			// contains ".js" and gets the JavaScript type; a URL that matches none of them gets no
			// MIME type.
			if (url.contains(".js")) {
				CacheManager$CacheResult_mimeType.on(cacheResult).set("application/x-javascript");
			} else if (url.contains(".css")) {
				CacheManager$CacheResult_mimeType.on(cacheResult).set("text/css");
			} else if (url.contains(".jpg")) {
				CacheManager$CacheResult_mimeType.on(cacheResult).set("image/jpeg");
			} else if (url.contains(".png")) {
				CacheManager$CacheResult_mimeType.on(cacheResult).set("image/png");
			} else if (url.contains(".gif")) {
				CacheManager$CacheResult_mimeType.on(cacheResult).set("image/gif");
			} else if (url.contains(".htm") || url.contains(".html")) {
				CacheManager$CacheResult_mimeType.on(cacheResult).set("text/html");
			}
			
			// This is the stream opened for the copy above.
			CacheManager$CacheResult_outStream.on(cacheResult).set(out);
			CacheManager$CacheResult_outFile.on(cacheResult).set(dstFile);
			// Static call that registers the filled entry under the given url.
			CacheManager_saveCacheFile.invoke(null, url,cacheResult);
		}
	}
	/**
	 * 删除缓存包
	 */
	public static void disableInject(String url){
		// An empty map is passed as getCacheFile's second argument.
		Map map = new HashMap();
		Object retValue = CacheManager_getCacheFile.invoke(null, url,map);
		// A null result means there is no entry for the url, and then nothing is deleted.
		if(retValue!=null){
			String fileName = CacheManager$CacheResult_localPath.on(retValue).get();
			File file = new File(mContext.getCacheDir().toString(),"webviewCache/"+fileName);
			if(file.exists()){
				// Only the copied file is deleted; this method makes no call to remove the cache
				// entry itself.
				file.delete();
			}
		}
	}
	
	/**
	 * 使用系统方法判断是否有缓存 
	 */
	public static FileInfo Outject(String url){
		Map map = new HashMap();
		FileInfo fileInfo = null;
		// The FileInfo returned is a fresh empty object with nothing copied from the cache entry,
		// so callers can only test it for null.
		Object retValue = CacheManager_getCacheFile.invoke(null, url,map);
		if (retValue != null)
			fileInfo =new FileInfo();
		return fileInfo;
	}
}
