package android.taobao.threadpool2;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 线程池中的一组任务: 同时最多执行 setSimulTask 个, 按任务的 priority (越小越先) 排队。
 * 创建时登记到 ThreadPool, destroy 后不再接受任务。
 */
public class ThreadPage {
	private final int mPriority;
	private final ThreadPlExecutor mExecutor;

	public ThreadPage(int priority) {
		mPriority = priority;
		mExecutor = new ThreadPlExecutor(1, 1, 30, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>());
		mExecutor.allowCoreThreadTimeOut(true);
		ThreadPool.getInstance().register(this);
	}

	public int getPriority() {
		return mPriority;
	}

	/** 同时执行的任务数 */
	public synchronized void setSimulTask(int num) {
		if (num <= 0) {
			return;
		}
		if (num > mExecutor.getMaximumPoolSize()) {
			mExecutor.setMaximumPoolSize(num);
			mExecutor.setCorePoolSize(num);
		} else {
			mExecutor.setCorePoolSize(num);
			mExecutor.setMaximumPoolSize(num);
		}
	}

	public void execute(Runnable runnable, int priority) {
		if (runnable != null && ThreadPool.getInstance().isRegistered(this)) {
			mExecutor.execute(new SingleTask(runnable, priority));
		}
	}

	public void destroy() {
		ThreadPool.getInstance().unregister(this);
		mExecutor.shutdown();
	}
}
