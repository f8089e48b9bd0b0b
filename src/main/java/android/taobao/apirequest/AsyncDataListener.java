/*
 * onDataArrive gets the final ApiResult; onProgress reports pos against max for the url.
 */
package android.taobao.apirequest;

/**
 * 异步请求的回调
 */
public interface AsyncDataListener {
	public void onDataArrive(ApiResult result);

	public void onProgress(String strUrl, int pos, int max);
}
