/*
 * Keeps a process-wide cache of web resources in a file directory, keyed by the Base64 encoding of
 * each URL, with each entry carrying an expiry time and a last-modified time. init must run first:
 * until it succeeds, every lookup returns null and every write does nothing. Lookups read the
 * stored file info, and writes register the header with the file-info creator before writing the
 * bytes under the same key. unPackRes seeds the cache from a zip asset at most once per app
 * version code, recording success with a marker file named "CacheMgr" plus the version code.
 */
package android.taobao.nativewebview;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.taobao.filecache.FileCache;
import android.taobao.filecache.FileDir;
import android.taobao.util.Base64;
import android.taobao.util.MemoryMgr;
import android.taobao.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CacheMgr {
	/**
	 * Folder name requested from FileCache for the cache directory.
	 */
	private static String WEBCACHE_FOLDER = "webview";
	/**
	 * Passed to setCapacity once the directory is set up.
	 */
	private static int CACHE_CAPACITY = 100 ;
	/**
	 * Accepts any file name that contains the given text anywhere, not only as a prefix; unPackRes
	 * uses it to find old version markers.
	 */
	static class CacheMgrFileFilter implements FilenameFilter{
		private String name ;
		public CacheMgrFileFilter(String name){
			this.name = name ;
		}
		
		@Override
		public boolean accept(File dir, String filename) {
			return filename.contains(name);
		}
		
	}
	/**
	 * Shared cache directory; it stays null until init obtains one, and each public method returns
	 * early while it is null.
	 */
	private static FileDir resCache ;
    /**
     * Holds per-entry expiry and modify times for resCache; putCache hands it the header before
     * the bytes are written.
     */
    private static WebViewFICreator fileInfoCtr;

    public static class WebResHeader {
        public long expireTime;
        public long modifySince;
    }

    /**
     * Synchronized so that concurrent first calls set up a single directory; once resCache is set,
     * later calls do nothing. It asks FileCache with true first and with false if that yields
     * null.
     */
    public synchronized static void init(Application util) {
        TaoLog.Logd("CacheMgr","init");
        if (resCache == null) {
            resCache = FileCache.getInsatance(util).getFileDirInstance(WEBCACHE_FOLDER, true);
            if(resCache == null){//fall back when the first location is unavailable
            	resCache = FileCache.getInsatance(util).getFileDirInstance(WEBCACHE_FOLDER, false);
            }
            // Created once, rooted at the directory path, and given to resCache.init.
            if (fileInfoCtr == null && resCache != null) {
                fileInfoCtr = new WebViewFICreator(resCache.getDirPath());
            }
            if (resCache != null){
                resCache.init(null,fileInfoCtr);
                resCache.setCapacity(CACHE_CAPACITY);
            }
        }
    }

    /**
     * Returns the stored file name only while the current time is strictly before expireTime; with
     * expireTime 1000, a call at 999 hits and a call at 1000 misses.
     */
    public static String getLocRes(String url) {
        TaoLog.Logd("CacheMgr","getLocRes"+url);
        if (resCache == null) {
            return null;
        }
        String localUrl  = toLocalUrl(url);
        if(localUrl == null){
            return null;
        }
        WebViewFileInfo info = (WebViewFileInfo) resCache.getFileInfo(localUrl);
        if (info == null) {
            TaoLog.Logd("CacheMgr","not exist");
            return null;
        } else if (System.currentTimeMillis() < info.getExpireTime()) {
            return info.getFileName();
        } else {
            TaoLog.Logd("CacheMgr","expired");
            return null;
        }
    }

    /**
     * Unlike getLocRes, this returns the header even for an expired entry, so a caller can
     * revalidate with If-Modified-Since.
     */
    public static WebResHeader getCacheInfo(String url) {
        TaoLog.Logd("CacheMgr","getCacheInfo"+url);
        if (resCache == null) {
            return null;
        }
        String localUrl = toLocalUrl(url);
        if(localUrl == null){
            return null;
        }
        WebViewFileInfo info = (WebViewFileInfo) resCache.getFileInfo(localUrl);
        if (info == null) {
            TaoLog.Logd("CacheMgr","not exist");
            return null;
        } else {
            WebResHeader header = new WebResHeader();
            header.expireTime = info.getExpireTime();
            header.modifySince = info.getMdfSince();
            return header;
        }
    }

    
    public static void clearCache(){
    	
    	if(resCache != null){
    		resCache.clear();
    	}
    }
    
    /**
     * data must be non-null, since ByteBuffer.wrap throws NullPointerException on null.
     */
    public static void putCache(String url, byte[] data, WebResHeader header) {
        TaoLog.Logd("CacheMgr","putCache"+url);
        if (resCache == null) {
            return;
        }
        String localUrl = toLocalUrl(url);
        if(localUrl == null){
            return;
        }
        TaoLog.Logd("CacheMgr","putCache start");
        fileInfoCtr.putFileInfo(localUrl, header);
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        resCache.write(localUrl, byteBuffer);
    }


    /**
     * The key is the Base64 text of the URL's bytes in the platform default charset; a null URL
     * gives a null key, which every caller treats as a miss.
     */
    private static String toLocalUrl(String url){
        String localUrl =null;
        if(url == null){
            return null;
        }else{
            localUrl = new String(Base64.encodeBase64(url.getBytes()));
        }
        return localUrl;

    }

/**
 * The bundled zip holds a FILEINFO entry plus one entry per resource, each named by its cache key.
 */
public static void unPackRes(String resName, Application application) {
        if (null == resName) {
            return;
        }
        //init filecache before unpack files
        init(application);
        if (resCache == null) {
            return;
        }
        String filePath = resCache.getDirPath();
        int verCode = 0 ;
        try {
			verCode = application.getPackageManager().getPackageInfo(
					application.getPackageName(), 0). versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			 e1.printStackTrace();
		}
		
		TaoLog.Logd("CacheMgr","unPackRes versionName:"+verCode);
		// Zero is left when the package lookup fails, and unpacking is then skipped.
		if(verCode == 0){
			return ;
		}
		// An existing marker means this version was already unpacked.
		File versionFile = new File(filePath,"CacheMgr"+verCode);
		if(versionFile.exists()){
			return ;
		}
		//clear expired files
		CacheMgrFileFilter fliter = new CacheMgrFileFilter("CacheMgr");
		// Removes every file whose name contains "CacheMgr", which includes markers of earlier
		// versions, so only the current marker remains after success.
		String[] files = new File(filePath).list(fliter);
		if(files != null){
			for (int i=0; i<files.length; i++) { 
				(new File(filePath, files[i])).delete(); 
			} 
		}
        InputStream assetStream = null;
        ByteArrayOutputStream fileinfoArray = null;
        try {
            // The asset is first copied to the app files directory because ZipFile needs a real
            // file.
            assetStream = application.getAssets().open(resName);
            File file = null;
            if (MemoryMgr.checkSDCard()) {
                file = new File(application.getFilesDir().getAbsolutePath(), resName);

            } else {
                file = new File(application.getFilesDir().getAbsolutePath() ,resName);
            }
            TaoLog.Logd("CacheMgr","unPackRes tmpZipFile:"+file.getAbsolutePath());
          //temporally save 
            copyFile(assetStream,file);
            assetStream.close();
            assetStream = null;
            //parse fileinfo
            ZipFile zipFile = new ZipFile(file);

            // FILEINFO holds newline-terminated records, each at least getFileInfoMinLength bytes
            // long.
            ZipEntry entry = zipFile.getEntry(FileDir.FILEINFO);
            assetStream = zipFile.getInputStream(entry);
            fileinfoArray = new ByteArrayOutputStream();
            int BUFFER_SIZE = 2048;
            int count;
            byte data[] = new byte[BUFFER_SIZE];
            if (assetStream != null) {
                while ((count = assetStream.read(data, 0, BUFFER_SIZE)) != -1) {
                    fileinfoArray.write(data, 0, count);
                }
                assetStream.close();
                assetStream = null;
            }

            byte[] infos = fileinfoArray.toByteArray();
            
            // end starts one minimum length past start and moves one byte at a time until it
            // reaches a newline, and bytes start..end-1 form one record. With a minimum of 20 and
            // a newline at 25, bytes 0..24 are parsed, start becomes 26 and end becomes 46.
            if (infos != null && infos.length != 0) {
                int start = 0;
                int end = fileInfoCtr.getFileInfoMinLength();
                while (end < infos.length) {
                    if (infos[end] == '\n') {
                        Thread.sleep(10);
                        TaoLog.Logd("CacheMgr","unPackRes infos:"+infos[end]);
                        WebViewFileInfo info = (WebViewFileInfo) fileInfoCtr
                                .onParseFileInfo(infos, start, end - start);
                        WebResHeader header = new WebResHeader();
                        header.expireTime = info.getExpireTime();
                        header.modifySince = info.getMdfSince();
                        // Record names are cache keys, so they are decoded back to the URL that
                        // putCache encodes again.
                        String localUrl  = new String(Base64.decodeBase64(info.getFileName().getBytes()));
                        WebResHeader oldHeader= getCacheInfo(localUrl);
                        // start and end must advance before the continue below; otherwise the same
                        // newline would be parsed forever.
                        start = end + 1;
                        end +=fileInfoCtr.getFileInfoMinLength() + 1;
                        // Skips bundled entries when the cached copy expires no earlier, so
                        // fresher downloads are not overwritten.
                        if( oldHeader != null && oldHeader.expireTime >= header.expireTime){
                            continue;
                        }
                        // The same buffer is reused to collect each resource body.
                        fileinfoArray.reset();
                        entry = zipFile.getEntry(info.getFileName());
                        assetStream = zipFile.getInputStream(entry);
                        if (assetStream != null) {
                            while ((count = assetStream.read(data, 0, BUFFER_SIZE)) != -1) {
                                fileinfoArray.write(data, 0, count);
                            }
                            assetStream.close();
                            assetStream = null;
                        }
                        putCache(localUrl, fileinfoArray.toByteArray(), header);
                    } else {
                        end++;
                    }

                }
                // The marker is created only after a non-empty FILEINFO is fully processed; an
                // IOException jumps to the catch first, so the next call tries again.
                versionFile.createNewFile();
            }
			//delete tmp zipfile
            file.delete();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Streams are set to null after a normal close, so this closes only one left open by
            // an exception.
            if (assetStream != null) {
                try {
                    assetStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (fileinfoArray != null) {
                try {
                    fileinfoArray.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An existing file is truncated by FileOutputStream; errors are printed and not rethrown, and
     * the input stream is left for the caller to close.
     */
    private static void copyFile(InputStream is, File file) {
        if (is == null || file == null) {
            return;
        }
        int count;
        FileOutputStream fos=null;
        try {
        	
            file.createNewFile();
            fos = new FileOutputStream(file);
            int BUFFER_SIZE = 2048;
            byte data[] = new byte[BUFFER_SIZE];
            while ((count = is.read(data, 0, BUFFER_SIZE)) != -1) {
            	fos.write(data, 0, count);
            }
            

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
        	if(fos !=null){
        		try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
    }
}
