/*
 * Thread pool executor that tells an optional listener when the pool has fully terminated.
 */
package android.taobao.threadpool2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPlExecutor extends ThreadPoolExecutor {

	private ThreadPoolListener listener;

	public ThreadPlExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	public void setEventListener(ThreadPoolListener l) {
		listener = l;
	}

	/**
	 * ThreadPoolExecutor calls this once after shutdown completes; the listener is notified before
	 * the superclass hook runs.
	 */
	protected void terminated() {
		if (listener != null) {
			listener.onTPShutDown();
		}
		super.terminated();
	}
}
