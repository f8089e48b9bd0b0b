package android.taobao.threadpool2;

import java.util.ArrayList;

/**
 * 线程池: 管理各 ThreadPage (任务分组) 的登记
 */
public class ThreadPool {
	private static ThreadPool sInstance;

	private final ArrayList<ThreadPage> mPages = new ArrayList<ThreadPage>();

	private ThreadPool() {
	}

	public static synchronized ThreadPool getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadPool();
		}
		return sInstance;
	}

	synchronized void register(ThreadPage page) {
		if (!mPages.contains(page)) {
			mPages.add(page);
		}
	}

	synchronized void unregister(ThreadPage page) {
		mPages.remove(page);
	}

	public synchronized boolean isRegistered(ThreadPage page) {
		return mPages.contains(page);
	}
}
