/*
 * Parses a JSON reply with "api", "v", a "ret" array of "CODE::info" strings and a "data" object.
 * Each ret entry containing "::" overwrites success, so the last such entry decides; for example,
 * "SUCCESS::ok" sets success to true. A missing key throws JSONException, which leaves success
 * false even after a SUCCESS entry.
 */
package com.taobao.securityjni.connector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
	public static final String SUCCESS = "SUCCESS";
	
	public static final String ERROR_NEED_CHECK_CODE = "ERROR_NEED_CHECK_CODE";
	
	public boolean success = false;
	public String errCode;
	public String errInfo;
	
	public JSONObject data;
	
	public String api;
	public String v;
	
	public ApiResponse parseResult(String dataString){
		success = false;
		try {
			JSONObject response = new JSONObject(dataString);
			api = response.getString("api");
			v = response.getString("v");
			JSONArray ret = response.getJSONArray("ret");
			int retNum = ret.length();
			for(int i = 0 ; i < retNum ; i++){
				String retCode = ret.getString(i);
				int cutIndex = retCode.indexOf("::");
				if(cutIndex >= 0){
					String code = retCode.substring(0, cutIndex);
					String info = retCode.substring(cutIndex+2);
					if(SUCCESS.equals(code)){
						success = true;
					}else{
						success = false;
						errCode = code;
						errInfo = info;
					}
				}
			}
			data = response.getJSONObject("data");
			
		} catch (JSONException e) {
			e.printStackTrace();
			success = false;
		}
		return this;
	}
}
