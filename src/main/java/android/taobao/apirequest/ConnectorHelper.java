/*
 * getApiUrl builds the full request address, and syncPaser turns the raw response bytes into an
 * object.
 */
package android.taobao.apirequest;

/**
 * 请求的组装与返回数据的解析
 */
public interface ConnectorHelper {
	public String getApiUrl();

	public Object syncPaser(byte[] data);
}
