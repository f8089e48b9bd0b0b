/*
 * Wraps a FileCache for offline resource files, choosing its directory and, in server mode,
 * reloading the index before each lookup so files written by another process can be seen. Writes
 * go straight to FileCache.write with the byte array wrapped as a buffer.
 */
package android.taobao.windvane.cache;

import android.app.Application;
import android.taobao.windvane.util.TaoLog;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * CacheManager使用的离线资源文件缓存，默认位于应用缓存目录的wvcache下
 */
public class FileCacheManager {

    private static final String TAG = "FileCacheManager";
    private static final String DEFAULT_DIR = "wvcache";

    private FileCache fileCache;
    private boolean isServer;

    /**
     * @param cachepath 缓存目录，为null时使用应用缓存目录下的wvcache
     * @param capacity  最多缓存的文件数，0为不限
     * @param isServer  缓存由其它进程写入时为true，每次读取前重新加载索引
     */
    public FileCacheManager(Application context, String cachepath, int capacity, boolean isServer) {
        String dir = cachepath;
        if (dir == null) {
            dir = new File(context.getCacheDir(), DEFAULT_DIR).getAbsolutePath();
        }
        this.isServer = isServer;
        // Passes false for isSDCard, so the storage check is never applied to this directory.
        fileCache = new FileCache(dir, capacity, false);
        // Loads the existing index once at construction, so entries from earlier runs are
        // available right away.
        fileCache.init();
        // The message is built only when getLogStatus is true.
        if (TaoLog.getLogStatus()) {
            TaoLog.d(TAG, "cache dir:" + dir);
        }
    }

    public String getDirPath() {
        return fileCache.getDirPath();
    }

    public FileInfo getFileInfo(String fileName) {
        if (isServer) {
            // Re-reads the whole index file on every lookup, which costs a file read per call but
            // picks up entries written by other processes.
            fileCache.init();
        }
        return fileCache.getFileInfo(fileName);
    }

    public boolean writeToFile(FileInfo info, byte[] data) {
        if (data == null) {
            return false;
        }
        // ByteBuffer.wrap shares the array without copying, so the caller must not change it until
        // this call returns.
        return fileCache.write(info, ByteBuffer.wrap(data));
    }

    public void clearCache() {
        fileCache.clear();
    }
}
