/*
 * Process-wide, lock-guarded key/value store in which each entry carries an absolute expiry time
 * in milliseconds. Expired entries are dropped lazily when they are read.
 */
package android.taobao.apirequest;

import java.util.HashMap;

/**
 * 接口数据的内存缓存。cachePolicy 为 0 时不读写缓存; expireTime 为秒。
 */
public class ApiCache {
	private static ApiCache sInstance;

	private final HashMap<String, Entry> mCache = new HashMap<String, Entry>();

	private static class Entry {
		Object data;
		long expireAt;
	}

	private ApiCache() {
	}

	public static synchronized ApiCache getInstance() {
		if (sInstance == null) {
			sInstance = new ApiCache();
		}
		return sInstance;
	}

	public synchronized Object getCacheData(String key, int cachePolicy, int storagePolicy) {
		if (key == null || cachePolicy == 0) {
			return null;
		}
		Entry entry = mCache.get(key);
		if (entry == null) {
			return null;
		}
		// Expiry is checked only on read, so a stale entry stays in the map until its key is
		// looked up or overwritten.
		if (entry.expireAt < System.currentTimeMillis()) {
			mCache.remove(key);
			return null;
		}
		return entry.data;
	}

	public synchronized void setCacheData(String key, Object data, int cachePolicy,
			int storagePolicy, int expireTime) {
		if (key == null || data == null || cachePolicy == 0 || expireTime <= 0) {
			return;
		}
		Entry entry = new Entry();
		entry.data = data;
		long now = System.currentTimeMillis();
		// Seconds become milliseconds in long arithmetic so the product cannot overflow an int,
		// and Integer.MAX_VALUE means never expire. E.g. expireTime 60 at now 1000 ms gives
		// expireAt 61000.
		entry.expireAt = expireTime == Integer.MAX_VALUE ? Long.MAX_VALUE : now + expireTime * 1000L;
		mCache.put(key, entry);
	}

	public synchronized void deleteCacheData(String key, int storagePolicy) {
		if (key != null) {
			mCache.remove(key);
		}
	}
}
