/*
 * Caches data as files named by the MD5 hex of their URL, in either an lru or a persist folder.
 * Both sit under a root that is external storage when it is mounted, and the app's cache img
 * folder otherwise. The three folder paths are computed once during class initialization, and the
 * folders are created as needed. The lru folder can be counted, checked against a 1000-entry
 * limit, wiped on a background thread, or cleared entry by entry by CacheClearTask with percentage
 * progress.
 */
package com.taobao.taoban.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.task.BaseTask;
import com.taobao.taoban.ui.dialog.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件处理工具类
 * 
 */
public class FileUtil {

    private static String TAG = "FileUtil";
    /**
     * Declaration order matters: lruDir and persistDir are built from rootDir, so rootDir must be
     * initialized first or their paths would begin with null. Initialization calls
     * TaobanApplication.getContext, so this class must not load before that returns a usable
     * context.
     */
    private static String rootDir = FileUtil.getDefaultDir();
    private static String lruDir = FileUtil.getLruDir();
    private static String persistDir = FileUtil.getPersistDir();

    /**
     * 通过url从本地读取流信息
     * @param url
     * @return
     */
    public static InputStream getInputStream(String url, boolean persist) {
        // persist picks the persist folder, otherwise lru. The same url always maps to the same
        // file name, so this finds what saveToLocalFile stored.
        String name = Md5Util.md5(url);
        return getInputStreamByPath(persist ? persistDir : lruDir, name);
    }
    
    private static InputStream getInputStreamByPath(String path, String name) {
        File file = new File(path, name);
        // Returns null when no file exists or it cannot be opened; a returned stream is the
        // caller's to close.
        if (file.exists()) {
            Logger.debug(TAG, "getInputStreamByLocalPath by Path = " + file.getAbsolutePath());
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 存储到本地
     * 
     * @param url
     */
    public static void saveToLocalFile(String url, byte[] data, boolean persist) {
        // Null data is ignored; otherwise any existing file for the URL is overwritten. Write
        // errors are only printed and never thrown.
        if (data != null) {
            String filename = Md5Util.md5(url);
            String path = persist ? persistDir : lruDir;
            File file = new File(path, filename);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                outputStream.write(data);
                Logger.debug(TAG, "saveToLocalFileByUrl by Path = " + file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String getDefaultDir() {
        String cache = getImageCacheDir();
        boolean externalSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // The cache img folder is created even when external storage is chosen.
        return externalSDExist ? getExternalDir() : cache;
    }

    public static String getLruDir() {
        final String dir = rootDir + "/lru";
        File file = new File(dir);
        if (!file.exists()) {
            // mkdir creates only the last level, so if the root folder is missing the path is
            // returned anyway without a folder behind it.
            file.mkdir();
        }
        return dir;
    }

    public static String getPersistDir() {
        final String dir = rootDir + "/persist";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        return dir;
    }

    /**
     * 得到图片缓存文件夹,若不存在则创建
     *
     * @return
     */
    public static String getImageCacheDir() {
        Context context = TaobanApplication.getContext();
        final String dir = context.getCacheDir().getAbsolutePath() + "/img";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        return dir;
    }

    /**
     * 得到外部SD卡图片缓存文件夹,不存在则创建
     *
     * @return
     */
    public static String getExternalDir() {
        final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taoban";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        return dir;
    }
    
    /**
     * 异步清空
     */
    public static void clearLruDirAsync() {
        File dir = new File(lruDir);
        if (dir.exists()) {
            // The whole folder is deleted on a new thread and recreated only if every entry was
            // removed. Saves made while the folder is gone fail and are only printed.
            new RecreateDirThread(dir).start();
        }
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param file
     * @return
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            // Children are removed before their folder, depth first. The first failure stops the
            // walk and leaves the remaining entries in place.
            for (String children : file.list()) {
                if (!deleteRecursively(new File(file, children))) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Clears the lru folder's entries one by one on a background thread and sends percentages to
     * handler. When done, it replaces the progress with a message and closes the dialog.
     */
    public static class CacheClearTask extends BaseTask {

        private Context context;
        LoadingDialog progressDialog;

        public CacheClearTask(Context context, LoadingDialog progressDialog) {
            this.context = context;
            this.progressDialog = progressDialog;
            // The constructor already shows the dialog at 0%, with the close control hidden and
            // progress visible; onPreExecute shows it again.
            progressDialog.show();
            progressDialog.messageView.setText("正在清除缓存0%");
            progressDialog.closeView.setVisibility(View.GONE);
            progressDialog.progressView.setVisibility(View.VISIBLE);
        }

        protected Boolean clearCache(Void... params) {
            File dir = new File(lruDir);
            if (!dir.exists()) {
                return false;
            }
            if (dir.isDirectory()) {
                String[] children = dir.list();
                // Progress is sent after each deletion as i*100/length, which counts the entries
                // done before the current one. With 4 entries the messages are 0, 25, 50 and 75,
                // then 100 after the loop. An empty folder goes straight to 100 and returns true.
                int length = children.length;
                for (int i = 0; i < length; i++) {
                    // Stops at the first entry that cannot be fully deleted and returns false
                    // without sending 100.
                    if (!deleteRecursively(new File(dir, children[i]))) {
                        return false;
                    }
                    handler.sendEmptyMessage(i * 100 / length);
                }
                handler.sendEmptyMessage(100);
                // Holds the worker for 100 ms after the final message before the result is
                // delivered.
                SystemClock.sleep(100);
                return true;
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        protected void onCacheCleared(Boolean result) {
            super.onPostExecute(result);
            progressDialog.progressView.setVisibility(View.GONE);
            progressDialog.messageView.setText("清除缓存成功");
            // Keeps the success message up half a second before closing, without holding the UI
            // thread, so the message is drawn.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 500);
        }

        /**
         * Field initializers run before the constructor body, so this handler exists before any
         * background work can send to it.
         */
        private Handler handler = new CacheClearHandler(this);

        @Override
        public long getTimeout() {
            return 0;
        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            // The arguments are cast to Void[] only to match clearCache's signature; clearCache
            // does not read them.
            return clearCache((Void[]) params);
        }
        
        @Override
        protected void onPostExecute(Object cleared) {
            onCacheCleared((Boolean) cleared);
        }
    }
    
    /**
     * 统计文件缓存目录数量
     * @return
     */
    public static int countLruFiles() {
        File dir = new File(lruDir);
        // Counts only top-level entries; a missing folder counts as 0.
        return dir.exists() && dir.isDirectory() ? ArrayUtil.length(dir.list()) : 0;
    }
    
    /**
     * 检查文件缓存是否已超过最大值
     * @return true 已超过, false 未超过
     */
    public static boolean isCacheFull() {
        // Full means more than 1000 entries, so exactly 1000 is not full.
        return countLruFiles() > 1000;
    }
    
    /**
     * Read all bytes into a byte array.
     * 
     * @param source
     *            input stream, required
     * @return all bytes
     * @throws IOException
     */
    public static byte[] readAllBytes(final InputStream source) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        copyStream(source, output);
        return output.toByteArray();
    }

    /**
     * Copy all bytes from source to output
     * 
     * @param source
     *            input stream, required
     * @param output
     *            output stream, required
     * @return number of bytes copied, or -1 if it exceeds Integer.MAX_VALUE
     * @throws IOException
     */
    public static int copyStream(final InputStream source, final OutputStream output) throws IOException {
        long result = copyStreamLong(source, output);
        
        // All bytes are still copied when the count exceeds Integer.MAX_VALUE; only the returned
        // count becomes -1.
        if (result > Integer.MAX_VALUE) {
            return -1;
        }
        
        return (int) result;
    }
    
    public static long copyStreamLong(final InputStream source, final OutputStream output) throws IOException {
        long result = 0;
        
        final byte[] buffer = new byte[4096];
        
        while (true) {
            // Reads until end of stream and writes each chunk as it arrives. Neither stream is
            // flushed or closed here.
            int size = source.read(buffer);
            if (-1 == size) {
                break;
            }
            
            output.write(buffer, 0, size);
            result += size;
        }
        
        return result;
    }
}
