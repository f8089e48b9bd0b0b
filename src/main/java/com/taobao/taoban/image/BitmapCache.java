/*
 * Resolves an image URL in three tiers: the in-memory LruCache, then a file in FileUtil's cache,
 * then a network download whose bytes are written back to that file. load answers from memory at
 * once. Otherwise it attaches the caller to the single LoadTask per URL kept in runningTasks, and
 * starts that task only if it is new. The task decodes in the background, puts the bitmap in
 * memory and notifies every attached listener, removing itself from runningTasks first.
 */
package com.taobao.taoban.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.task.AsyncLoadTask;
import com.taobao.taoban.util.FileUtil;
import com.taobao.taoban.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片缓存: 内存 LruCache + 本地文件缓存(FileUtil 的 lru 目录) + 网络下载。
 * 同一个 URL 同时只有一个下载任务, 多个监听器共享它的结果。
 */
public class BitmapCache {

    private static final String TAG = "BitmapCache";

    /**
     * 加载过程的回调, 都在主线程执行
     */
    public interface Listener {
        void onTaskStarted(String url, LoadTask task);

        void onProgress(String url, int progress);

        void onLoaded(String url, Bitmap bitmap);

        void onFailure(String url);
    }

    private static BitmapCache instance;

    /**
     * Keyed by URL; sizes are counted in bytes through sizeOf, matching the byte budget given to
     * the constructor.
     */
    private final LruCache<String, Bitmap> memoryCache;

    /** 正在进行的任务, 只在主线程读写 */
    private final HashMap<String, LoadTask> runningTasks = new HashMap<String, LoadTask>();

    private BitmapCache(Context context) {
        // 内存缓存占应用可用内存的 1/8
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Example: a memory class of 64 MB gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
        int cacheSize = memoryClass * 1024 * 1024 / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes of pixel data: a 100×100 ARGB_8888 bitmap has 400 row bytes, so it counts
                // as 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Only the application context is passed on, and only the constructor uses it, so no activity
     * is kept; the first caller's context decides the cache size.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 内存或本地文件中已有该图片
     */
    public boolean isCached(String url) {
        if (getFromMemory(url) != null) {
            return true;
        }
        // The file is opened only to test that it exists and is closed at once; nothing is
        // decoded, so a corrupt file still counts as cached.
        InputStream is = FileUtil.getInputStream(url, false);
        if (is != null) {
            closeStream(is);
            return true;
        }
        return false;
    }

    /**
     * 预先下载到缓存, 不通知任何人
     */
    public void preload(String url) {
        // With no listener there are no callbacks, but the task still fills both caches.
        load(url, null, false, true);
    }

    /**
     * 加载图片: 内存中有则立即回调 onLoaded; 否则启动(或加入已有的)任务, 先回调 onTaskStarted。
     *
     * @param reportProgress 是否回调 onProgress
     * @param useLocalCache  是否先读、并写入本地文件缓存
     */
    public void load(String url, Listener listener, boolean reportProgress, boolean useLocalCache) {
        Bitmap bitmap = getFromMemory(url);
        if (bitmap != null) {
            if (listener != null) {
                listener.onLoaded(url, bitmap);
            }
            return;
        }
        LoadTask task = runningTasks.get(url);
        // A caller joining a running task gets that task's useLocalCache setting, not its own.
        boolean isNew = task == null;
        if (isNew) {
            task = new LoadTask(url, useLocalCache);
            runningTasks.put(url, task);
        }
        // A null listener is ignored here, and a listener already attached is not added twice,
        // though it still receives onTaskStarted again.
        task.addListener(listener, reportProgress);
        if (listener != null) {
            // The task is handed over so the caller can later call removeListener when it no
            // longer wants the result.
            listener.onTaskStarted(url, task);
        }
        if (isNew) {
            task.execute();
        }
    }

    private Bitmap getFromMemory(String url) {
        Bitmap bitmap = memoryCache.get(url);
        // A recycled bitmap cannot be drawn, so it is evicted and treated as a miss, which makes
        // load fetch it again.
        if (bitmap != null && bitmap.isRecycled()) {
            memoryCache.remove(url);
            return null;
        }
        return bitmap;
    }

    private static void closeStream(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            Logger.e(TAG, "close stream failed", e);
        }
    }

    /**
     * 一个 URL 的加载任务
     */
    public class LoadTask extends AsyncLoadTask<Void, Integer, Bitmap> {

        private final String url;
        private final boolean useLocalCache;
        private final List<Listener> listeners = new ArrayList<Listener>();
        private final List<Listener> progressListeners = new ArrayList<Listener>();

        LoadTask(String url, boolean useLocalCache) {
            this.url = url;
            this.useLocalCache = useLocalCache;
        }

        void addListener(Listener listener, boolean reportProgress) {
            // progressListeners is a subset of listeners; a listener added without reportProgress
            // hears only the final result.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
                if (reportProgress) {
                    progressListeners.add(listener);
                }
            }
        }

        /**
         * 该监听器不再收到回调; 任务继续为其他监听器和缓存运行
         */
        public void removeListener(Listener listener) {
            listeners.remove(listener);
            progressListeners.remove(listener);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                if (useLocalCache) {
                    InputStream local = FileUtil.getInputStream(url, false);
                    // If the local file is missing or does not decode, the code falls through to
                    // the network.
                    if (local != null) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(local);
                            if (bitmap != null) {
                                // Progress is only ever reported as 100, once the bytes are in
                                // hand, never in between.
                                publishProgress(100);
                                return bitmap;
                            }
                        } finally {
                            closeStream(local);
                        }
                    }
                }
                InputStream is = HttpDownloader.openStreamByUrl(url);
                if (is == null) {
                    return null;
                }
                byte[] data;
                try {
                    // The whole response is read into memory so the same bytes can be both decoded
                    // and saved.
                    data = FileUtil.readAllBytes(is);
                } finally {
                    closeStream(is);
                }
                publishProgress(100);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Only bytes that decoded successfully are written to the local cache.
                if (bitmap != null && useLocalCache) {
                    FileUtil.saveToLocalFile(url, data, false);
                }
                return bitmap;
            } catch (Exception e) {
                Logger.e(TAG, "load bitmap failed, url = " + url, e);
            } catch (OutOfMemoryError e) {
                Logger.e(TAG, "load bitmap out of memory, url = " + url, e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Iterating a copy lets a listener remove itself during its callback without breaking
            // the loop.
            for (Listener listener : new ArrayList<Listener>(progressListeners)) {
                listener.onProgress(url, values[0]);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Removed before notifying, so a listener that calls load again from onFailure starts
            // a new task instead of joining this finished one.
            runningTasks.remove(url);
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
            for (Listener listener : new ArrayList<Listener>(listeners)) {
                if (bitmap != null) {
                    listener.onLoaded(url, bitmap);
                } else {
                    listener.onFailure(url);
                }
            }
        }

        @Override
        protected void onCancelledResult(Bitmap bitmap) {
            // Dropping the entry lets a later load for this URL start a new task instead of
            // joining the cancelled one.
            runningTasks.remove(url);
            super.onCancelledResult(bitmap);
        }
    }
}
