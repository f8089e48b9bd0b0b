/*
 * Caches data files in one directory with a text index file that lists a FileInfo line for each
 * cached file. init loads the index into the in-memory map. write stores a data file, records its
 * entry, evicts least-recently-used entries beyond capacity and rewrites the index. All public
 * methods are synchronized on the instance, so the map, the data files and the index change
 * together.
 */
package android.taobao.windvane.cache;

import android.taobao.windvane.util.StorageMgr;
import android.taobao.windvane.util.TaoLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 目录中的文件缓存：数据文件以FileInfo的文件名保存，索引保存在同目录的索引文件中。
 * 容量大于0时按最近使用顺序淘汰超出的文件。
 */
public class FileCache {

    private static final String TAG = "FileCache";
    private static final String INDEX_FILE = "wvcache.idx";

    private String baseDir;
    private int capacity;
    /**
     * When true, reads and writes are skipped while StorageMgr.checkSDCard() is false.
     */
    private boolean isSDCard;
    /**
     * Access order (true) moves an entry to the end on every get or put, so iteration starts with
     * the least recently used entry, which is the order trim evicts in.
     */
    private LinkedHashMap<String, FileInfo> infos = new LinkedHashMap<String, FileInfo>(16, 0.75f, true);

    /**
     * @param baseDir  缓存目录
     * @param capacity 最多缓存的文件数，0为不限
     * @param isSDCard 目录是否在SD卡上（SD卡不可用时不读写）
     */
    public FileCache(String baseDir, int capacity, boolean isSDCard) {
        this.baseDir = baseDir;
        this.capacity = capacity;
        this.isSDCard = isSDCard;
    }

    public String getDirPath() {
        return baseDir;
    }

    private boolean isUsable() {
        return baseDir != null && (!isSDCard || StorageMgr.checkSDCard());
    }

    /**
     * 创建目录并读入索引，丢弃数据文件已不存在的项
     */
    public synchronized void init() {
        // Clearing first means a repeated init replaces the map from the index instead of merging
        // into it.
        infos.clear();
        if (!isUsable()) {
            return;
        }
        File dir = new File(baseDir);
        if (!dir.exists()) {
            // Creating the directory here lets the first write succeed without an index existing
            // yet.
            dir.mkdirs();
        }
        File index = new File(dir, INDEX_FILE);
        if (!index.exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(index), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                FileInfo info = FileInfoParser.parseLine(line);
                // Entries whose data file is gone are dropped; the next saveIndex rewrites the
                // index without them. A repeated file name keeps its last line.
                if (info != null && new File(dir, info.getFileName()).exists()) {
                    infos.put(info.getFileName(), info);
                }
            }
        } catch (IOException e) {
            TaoLog.e(TAG, "init read index error: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 取缓存文件的信息（副本），不存在时返回null
     */
    public synchronized FileInfo getFileInfo(String fileName) {
        if (fileName == null) {
            return null;
        }
        FileInfo info = infos.get(fileName);
        // The lookup itself counts as a use and moves the entry to the most-recent end, which
        // affects eviction. Callers get what info.copy() returns, not the stored entry.
        return info == null ? null : info.copy();
    }

    /**
     * 写入数据文件并更新索引
     */
    public synchronized boolean write(FileInfo info, ByteBuffer buffer) {
        if (info == null || info.getFileName() == null || buffer == null || !isUsable()) {
            return false;
        }
        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates any existing file of the same name, so a rewrite replaces
            // the old content.
            fos = new FileOutputStream(new File(dir, info.getFileName()));
            fos.getChannel().write(buffer);
        } catch (IOException e) {
            TaoLog.e(TAG, "write error. file=" + info.getFileName() + ";" + e.getMessage());
            // On a failed write the map and index are left unchanged.
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The entry goes in only after the data is written, so the index never lists a file whose
        // write failed.
        infos.put(info.getFileName(), info.copy());
        // The new entry is now the most recent, so with capacity 1 or more it is never the one
        // evicted.
        trim(dir);
        // Saved after trim so the index never lists evicted files.
        saveIndex(dir);
        return true;
    }

    private void trim(File dir) {
        // Any value of 0 or below means no limit.
        if (capacity <= 0) {
            return;
        }
        Iterator<Map.Entry<String, FileInfo>> it = infos.entrySet().iterator();
        // Example: capacity 2 holding A then B; writing C removes A's file and entry, leaving B
        // and C.
        while (infos.size() > capacity && it.hasNext()) {
            Map.Entry<String, FileInfo> eldest = it.next();
            new File(dir, eldest.getKey()).delete();
            it.remove();
        }
    }

    private void saveIndex(File dir) {
        Writer writer = null;
        try {
            // The whole index is rewritten on every write, one line per entry in
            // least-recent-first order.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, INDEX_FILE)), "utf-8");
            for (FileInfo info : infos.values()) {
                writer.write(FileInfoParser.toLine(info));
                writer.write("\n");
            }
        } catch (IOException e) {
            TaoLog.e(TAG, "save index error: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除所有缓存文件和索引
     */
    public synchronized void clear() {
        // Also deletes the index file, since it sits in the same directory; subdirectories are not
        // touched and SD card availability is not checked here.
        infos.clear();
        if (baseDir == null) {
            return;
        }
        File[] files = new File(baseDir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                }
            }
        }
    }
}
