/*
 * Runs each ApiConnector on one ThreadPoolExecutor with an unbounded queue, so extra requests wait
 * rather than being rejected. The pool size is the connection limit in concurrent mode and 1
 * otherwise, and idle threads exit after 30 seconds.
 */
package android.taobao.apirequest;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求队列: 在线程池中执行 ApiConnector, 完成后通知其数据监听者。
 * 非并发模式(2G/无网络)下同时只有一个连接。
 */
class ApiRequestQueue {
	private static final int DEFAULT_CONN_LIMIT = 3;

	private int mConnLimit = DEFAULT_CONN_LIMIT;
	private boolean mConcurrent = true;
	private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(DEFAULT_CONN_LIMIT,
			DEFAULT_CONN_LIMIT, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	ApiRequestQueue() {
		mExecutor.allowCoreThreadTimeOut(true);
	}

	synchronized void setConcurrentConnLimit(int num) {
		if (num > 0) {
			mConnLimit = num;
			applyPoolSize();
		}
	}

	synchronized void setConcurrentMode(boolean concurrent) {
		mConcurrent = concurrent;
		applyPoolSize();
	}

	/**
	 * Order matters because ThreadPoolExecutor refuses a core size above the maximum. Growing from
	 * 3 to 5 raises the maximum first; shrinking to 1 lowers the core first.
	 */
	private void applyPoolSize() {
		int size = mConcurrent ? mConnLimit : 1;
		if (size > mExecutor.getMaximumPoolSize()) {
			mExecutor.setMaximumPoolSize(size);
			mExecutor.setCorePoolSize(size);
		} else {
			mExecutor.setCorePoolSize(size);
			mExecutor.setMaximumPoolSize(size);
		}
	}

	Future<ApiResult> addRequest(final ApiConnector conn, ApiProperty prop) {
		if (conn == null) {
			return null;
		}
		return mExecutor.submit(new Callable<ApiResult>() {
			public ApiResult call() {
				// The listener is told on the pool thread before the Future completes.
				ApiResult result = conn.syncConnect();
				conn.notifyDataArrive(result);
				return result;
			}
		});
	}
}
