/*
 * One implementation per request type supplies the URL and turns the raw answer into a result.
 */
package com.taobao.securityjni.connector;

/**
 * Builds the request url and parses the response text of one security-library request.
 */
public interface ConnectorHelper {
	public String getApiUrl();

	public Object syncPaser(Object data);
}
