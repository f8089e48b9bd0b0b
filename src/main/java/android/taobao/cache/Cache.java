/*
 * Two independent stores: an in-memory map for temporary values, and one serialized file per key
 * under the app cache directory, named by TaoApiSign.md5 of the key. init must run before the
 * persisted store is used. The first usable context is then kept for the life of the process.
 */
package android.taobao.cache;

import android.content.Context;
import android.taobao.util.TaoApiSign;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 数据缓存: 临时缓存在内存中, 持久缓存以序列化文件存于应用缓存目录 (只存 Serializable 对象)。
 * 未调用 init 时读取持久缓存抛出 IllegalAccessException。
 */
public class Cache {
	private static final String DIR = "taosdk_cache";
	private static Context sContext;
	private static final HashMap<String, Object> sTmpCache = new HashMap<String, Object>();

	public static synchronized void init(Context context) {
		if (sContext == null && context != null) {
			// Keeps the application context so the static field does not hold on to an Activity;
			// later init calls are ignored.
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static Object getTmpCache(String key) {
		synchronized (sTmpCache) {
			return key == null ? null : sTmpCache.get(key);
		}
	}

	public static void putTmpCache(String key, Object value) {
		if (key == null) {
			return;
		}
		synchronized (sTmpCache) {
			// A null value removes the key, so a read cannot tell a stored null from a missing
			// key.
			if (value == null) {
				sTmpCache.remove(key);
			} else {
				sTmpCache.put(key, value);
			}
		}
	}

	public static Object getPersistedCache(String key) throws IllegalAccessException {
		File file = file(key);
		if (file == null || !file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			// An unreadable or incompatible file is deleted so the next read does not fail the
			// same way.
			file.delete();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 保存对象; 对象不可序列化或写入失败时返回 false。value 为 null 时删除该项。
	 */
	public static boolean putPersistedCache(String key, Object value) {
		File file;
		try {
			file = file(key);
		} catch (IllegalAccessException e) {
			return false;
		}
		if (file == null) {
			return false;
		}
		if (value == null) {
			// Returns false when there was no file to delete.
			return file.delete();
		}
		if (!(value instanceof Serializable)) {
			return false;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(value);
			return true;
		} catch (Exception e) {
			// A failed write removes the partial file rather than leaving a broken entry.
			file.delete();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static File file(String key) throws IllegalAccessException {
		if (sContext == null) {
			throw new IllegalAccessException("Cache is not initialized");
		}
		if (key == null) {
			return null;
		}
		File dir = new File(sContext.getCacheDir(), DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, TaoApiSign.md5(key));
	}

}
