/*
 * Runs Runnables on one lazily created, process-wide executor whose waiting queue is a
 * PriorityBlockingQueue. That queue orders pending tasks by compareTo, so a lower priority number
 * runs first and equal priorities run in creation order. start() is the only way a task reaches
 * the executor.
 */
package android.taobao.threadpool2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 在共用线程池中执行的单个任务。priority 越小越先执行(1 最高), 同级按提交顺序。
 */
public class SingleTask implements Runnable, Comparable<SingleTask> {
	/**
	 * Shared across all tasks; each constructor takes the next value, and compareTo uses it as the
	 * FIFO tie-breaker.
	 */
	private static final AtomicInteger sSeq = new AtomicInteger();
	private static ThreadPlExecutor sExecutor;

	private final Runnable mRunnable;
	private final int mPriority;
	private final int mSeq;

	public SingleTask(Runnable runnable, int priority) {
		mRunnable = runnable;
		mPriority = priority;
		mSeq = sSeq.getAndIncrement();
	}

	private static synchronized ThreadPlExecutor getExecutor() {
		// Built on the first start() call only; the synchronized method keeps two threads from
		// creating two executors.
		if (sExecutor == null) {
			sExecutor = new ThreadPlExecutor(3, 3, 30, TimeUnit.SECONDS,
					new java.util.concurrent.PriorityBlockingQueue<Runnable>());
			sExecutor.allowCoreThreadTimeOut(true);
			sExecutor.setThreadFactory(new ThreadFactory() {
				private final AtomicInteger mCount = new AtomicInteger();

				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "SingleTask #" + mCount.incrementAndGet());
					// Daemon threads do not keep the process alive when only pooled tasks remain.
					t.setDaemon(true);
					return t;
				}
			});
		}
		return sExecutor;
	}

	/** 提交到线程池执行 */
	public void start() {
		getExecutor().execute(this);
	}

	public void run() {
		// A task built with a null Runnable is accepted and does nothing when run.
		if (mRunnable != null) {
			mRunnable.run();
		}
	}

	public int compareTo(SingleTask another) {
		if (mPriority != another.mPriority) {
			return mPriority < another.mPriority ? -1 : 1;
		}
		// Example: two priority-2 tasks created with sequence numbers 5 and 7 compare as -1, so
		// the one created first leaves the queue first.
		return mSeq < another.mSeq ? -1 : (mSeq == another.mSeq ? 0 : 1);
	}
}
