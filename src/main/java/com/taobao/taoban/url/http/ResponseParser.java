/*
 * Extracts status code, message and typed payload from a parsed response envelope.
 */
package com.taobao.taoban.url.http;

import com.alibaba.fastjson.JSONObject;

public interface ResponseParser {
	
	public int parseStatus(JSONObject response);
	
	public String parseMessage(JSONObject response);
	
	public <T> T parseData(JSONObject response, Class<T> target);

}
