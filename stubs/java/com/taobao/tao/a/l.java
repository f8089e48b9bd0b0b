/*
 * Stands in for the maker's image pool library (com.taobao.tao.a, obfuscated class l), which no
 * registry serves: the pool with its groups (i), nodes (j), schedules (m), convertors (a_2) and
 * drawables (a.d), with only the members the app calls.
 */
package com.taobao.tao.a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.taobao.util.TaoApiSign;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Image pool (singleton, l.a()): a memory cache of decoded bitmaps (nodes j), a file cache under
 * the app's cache directory, and download threads per registered group (i). Downloads that fail
 * are retried by the group up to MAX_FAIL times, then given up (-2).
 */
public class l {
	private static final int MEM_CACHE_BYTES = 8 * 1024 * 1024;
	private static final int MAX_FAIL = 3;
	private static final int TIMEOUT = 15 * 1000;

	private static l sInstance;

	private Context mContext;
	private final Object mLock = new Object();
	private final LinkedHashMap<String, j> mMemCache = new LinkedHashMap<String, j>(16, 0.75f, true);
	private int mMemBytes = 0;
	private final HashMap<String, j> mPending = new HashMap<String, j>();
	private final HashMap<String, Integer> mFailCount = new HashMap<String, Integer>();
	private final HashSet<String> mCancelled = new HashSet<String>();
	private final ArrayList<i> mGroups = new ArrayList<i>();

	private l() {
	}

	public static synchronized l a() {
		if (sInstance == null) {
			sInstance = new l();
		}
		return sInstance;
	}

	/**
	 * Sets the context the pool keeps its file cache in. The security factors are not used by the
	 * pool.
	 */
	public void a(Context context, String ecodefactor, String siginfo) {
		if (context != null) {
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	Resources b() {
		return mContext == null ? null : mContext.getResources();
	}

	/** memory-only lookup: the node of a loaded url, or null */
	public j b(String url) {
		if (url == null) {
			return null;
		}
		synchronized (mMemCache) {
			return mMemCache.get(url);
		}
	}

	/** the loaded node of url from memory or the file cache, or null when not downloaded yet */
	public j a(String url, int cachePolicy) {
		j node = b(url);
		if (node != null) {
			return node;
		}
		byte[] data = readFile(url);
		if (data != null) {
			return putBitmap(url, data);
		}
		return null;
	}

	/** the node to download for url (the loaded one when it is already in memory) */
	public j b(String url, int cachePolicy) {
		j node = b(url);
		if (node != null) {
			return node;
		}
		synchronized (mPending) {
			node = mPending.get(url);
			if (node == null) {
				node = new j(url);
				mPending.put(url, node);
			}
			return node;
		}
	}

	/** gives back a node taken with j.j() */
	public void a(j node) {
		if (node != null) {
			node.release();
		}
	}

	/** cancels a download that has not finished */
	public void a(String url) {
		if (url != null) {
			synchronized (mCancelled) {
				mCancelled.add(url);
			}
		}
	}

	/** drops the memory cache entries that no drawable uses (level 0: all of them) */
	public void a(int level) {
		synchronized (mMemCache) {
			Iterator<Map.Entry<String, j>> it = mMemCache.entrySet().iterator();
			while (it.hasNext()) {
				j node = it.next().getValue();
				if (!node.inUse()) {
					mMemBytes -= size(node.mBitmap);
					it.remove();
				}
			}
		}
	}

	/** changes a group's priority (pause: to 2, resume: back) and wakes its threads */
	public void a(i group, int from, int to) {
		synchronized (mLock) {
			if (group.m_priority == from || from == to) {
				group.m_priority = to;
			}
			mLock.notifyAll();
		}
	}

	/** registers a group and starts its download threads */
	void a(i group) {
		if (mContext == null && group.m_context != null) {
			mContext = group.m_context;
		}
		synchronized (mLock) {
			if (mGroups.contains(group)) {
				return;
			}
			mGroups.add(group);
		}
		for (int n = 0; n < group.m_threadNum; n++) {
			Thread t = new Thread(new Worker(group), "ImgPool-" + group.m_name + "-" + n);
			t.setDaemon(true);
			t.start();
		}
	}

	/** removes a group; its threads end */
	public void b(i group) {
		synchronized (mLock) {
			mGroups.remove(group);
			mLock.notifyAll();
		}
	}

	private boolean registered(i group) {
		synchronized (mLock) {
			return mGroups.contains(group);
		}
	}

	private class Worker implements Runnable {
		private final i mGroup;

		Worker(i group) {
			mGroup = group;
		}

		public void run() {
			while (registered(mGroup)) {
				m schedule = null;
				try {
					schedule = mGroup.scheduleNext();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (schedule == null || schedule.a == null) {
					synchronized (mLock) {
						try {
							mLock.wait(5000);
						} catch (InterruptedException e) {
							return;
						}
					}
					continue;
				}
				fetch(mGroup, schedule);
			}
		}
	}

	private void fetch(i group, m schedule) {
		String url = schedule.a.mUrl;
		synchronized (mCancelled) {
			if (mCancelled.remove(url)) {
				return;
			}
		}
		int code;
		if (a(url, group.m_cachePolicy) != null) {
			code = 0;
		} else {
			byte[] data = download(group, url, schedule.b);
			j node = data == null ? null : putBitmap(url, data);
			if (node != null) {
				writeFile(url, data);
				synchronized (mFailCount) {
					mFailCount.remove(url);
				}
				code = 0;
			} else {
				int fails;
				synchronized (mFailCount) {
					Integer n = mFailCount.get(url);
					fails = n == null ? 1 : n + 1;
					mFailCount.put(url, fails);
				}
				code = fails >= MAX_FAIL ? -2 : -1;
				if (code == -2) {
					synchronized (mFailCount) {
						mFailCount.remove(url);
					}
				}
			}
		}
		synchronized (mPending) {
			mPending.remove(url);
		}
		synchronized (mCancelled) {
			if (mCancelled.remove(url)) {
				return;
			}
		}
		i listener = group.getImageListener();
		if (listener != null) {
			listener.feedImage(code, url, schedule.b);
		}
	}

	private byte[] download(i group, String url, int offset) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			int total = conn.getContentLength();
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 8192);
			byte[] buf = new byte[8192];
			int len;
			int done = 0;
			i listener = group.getImageListener();
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (listener != null && total > 0) {
					listener.onProgress(group.m_name, done, total, url, offset);
				}
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private j putBitmap(String url, byte[] data) {
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Throwable e) {
			bitmap = null;
		}
		if (bitmap == null) {
			return null;
		}
		j node;
		synchronized (mPending) {
			node = mPending.get(url);
		}
		if (node == null) {
			node = new j(url);
		}
		node.mBitmap = bitmap;
		synchronized (mMemCache) {
			j old = mMemCache.put(url, node);
			if (old != null) {
				mMemBytes -= size(old.mBitmap);
			}
			mMemBytes += size(bitmap);
			Iterator<Map.Entry<String, j>> it = mMemCache.entrySet().iterator();
			while (mMemBytes > MEM_CACHE_BYTES && it.hasNext()) {
				j eldest = it.next().getValue();
				if (eldest != node && !eldest.inUse()) {
					mMemBytes -= size(eldest.mBitmap);
					it.remove();
				}
			}
		}
		return node;
	}

	private static int size(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
	}

	private File cacheFile(String url) {
		if (mContext == null) {
			return null;
		}
		File dir = new File(mContext.getCacheDir(), "imgpool");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return new File(dir, TaoApiSign.md5(url));
	}

	private byte[] readFile(String url) {
		File file = cacheFile(url);
		if (file == null || !file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void writeFile(String url, byte[] data) {
		File file = cacheFile(url);
		if (file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
