/*
 * Implementations receive only these summary values, never the response bytes.
 */
package android.taobao.apirequest;

/**
 * 每次连接结束时的通知: 响应码、数据大小、耗时(毫秒)与地址
 */
public interface ApiConnectorStatusListener {
	public void onFinish(int responseCode, int size, long cost, String url);
}
