/*
 * Both callbacks pass back the caller's context first, so one implementation can route each event
 * by it.
 */
package android.taobao.apirequest;

/**
 * 带调用上下文的异步请求回调, 供多个请求共用一个监听者
 */
public interface MultiTaskAsyncDataListener {
	public void onDataArrive(Object context, ApiResult result);

	public void onProgress(Object context, String url, int totalSize, int currentSize);
}
