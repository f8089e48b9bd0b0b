/*
 * Lazily created singleton ResponseParser for envelopes that hold success, isLogin and msg inside
 * a result object, with the payload under data.
 */
package com.taobao.taoban.url.http;

import com.alibaba.fastjson.JSONObject;

public class DefaultResponseParser implements ResponseParser {

	private DefaultResponseParser(){
	}
	
	private static DefaultResponseParser instance;
	
	public static DefaultResponseParser getInstance(){
		if(instance == null){
			instance = new DefaultResponseParser();
		}
		return instance;
	}

	/**
	 * A non-zero success combined with isLogin other than 1 becomes -2, which HttpVisitor answers
	 * with auto-login and one retry.
	 */
	@Override
	public int parseStatus(JSONObject response) {
		int status = response.getJSONObject("result").getIntValue("success");
		if(status != 0 && response.getJSONObject("result").getIntValue("isLogin") != 1){//未登录
			status = -2;
		}
		return status;
	}

	@Override
	public String parseMessage(JSONObject response) {
		return response.getJSONObject("result").getString("msg");
	}

	@Override
	public <T> T parseData(JSONObject response, Class<T> target) {
		return response.getObject("data", target);
	}

}
