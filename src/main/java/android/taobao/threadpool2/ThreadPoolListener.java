/*
 * Callback interface for being told that a thread pool has shut down.
 */
package android.taobao.threadpool2;

/**
 * 线程池关闭的通知
 */
public interface ThreadPoolListener {
	public void onTPShutDown();
}
