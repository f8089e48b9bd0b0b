/*
 * Stands in for the maker's image pool library (com.taobao.tao.a, obfuscated class i), which no
 * registry serves; see l.
 */
package com.taobao.tao.a;

import android.app.Application;

/**
 * Image pool group: a named queue of urls with its own download threads. The pool asks the group
 * for the next node to fetch (scheduleNext) and reports each result to the group's listener
 * (feedImage with code 0 on success, -1 to retry later, -2 when the url is given up) and its
 * progress (onProgress). A larger m_priority number means a lower priority; 2 is "paused".
 */
public abstract class i {
	protected String m_name;
	protected Application m_context;
	protected int m_threadNum;
	protected int m_priority = 1;
	protected int m_cachePolicy;
	private i mListener;

	public i(String name, Application context, int threadNum, int cachePolicy) {
		m_name = name;
		m_context = context;
		m_threadNum = threadNum > 0 ? threadNum : 1;
		m_cachePolicy = cachePolicy;
	}

	public void setImageListener(i listener) {
		mListener = listener;
	}

	i getImageListener() {
		return mListener;
	}

	public int getCachePolicy() {
		return m_cachePolicy;
	}

	/** registers the group with the pool and starts its download threads */
	public void start() {
		l.a().a(this);
	}

	public abstract m scheduleNext();

	public abstract void feedImage(int code, String url, int offset);

	public void onProgress(String gid, int done, int total, String url, int offset) {
	}

	@Override
	public String toString() {
		return "ImageGroup[" + m_name + "]";
	}
}
