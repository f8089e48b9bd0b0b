/*
 * A ConnectorHelper for an app-token call: getApiUrl builds a signed request URL with
 * TaoApiRequest, and syncPaser turns the response text into a MtopTokenInfo. Any exception while
 * parsing is printed, and the result object is still returned with whatever fields were already
 * set.
 */
package com.taobao.securityjni.connector;

import android.content.ContextWrapper;

import com.taobao.securityjni.SafeDefender;
import com.taobao.securityjni.tools.PhoneInfo;

import java.util.Date;

import org.json.JSONObject;

public class ApptokenConnectorHelper implements ConnectorHelper{

	private String Ttid;
	
	private String userName;
	
	private ContextWrapper context;
	
	public ApptokenConnectorHelper(String key,ContextWrapper context,String ttid){
		this.userName = key; 
		this.context = context;
		Ttid = ttid;
	}
	
	@Override
	public String getApiUrl() {
		// Whole-number division of milliseconds by 1000, so 12345678 ms gives "12345".
		String timeStamp = String.valueOf(new Date().getTime() / 1000);
		TaoApiRequest quest = new TaoApiRequest(Ttid, null, null, "v2", PhoneInfo.getImei(context), PhoneInfo.getImsi(context), null, context, timeStamp);
		quest.api = "com.taobao.client.sys.getAppToken";
		// Goes into the signed JSON data, not into the plain query parameters.
		quest.addDataParam("key", userName);
		return quest.generalRequestUrl("https://api.m.taobao.com/rest/api3.do?");
	}

	@Override
	public Object syncPaser(Object data) {
		SafeDefender.MtopTokenInfo result = new SafeDefender.MtopTokenInfo();
		try {
			String response = (String) data;
			ApiResponse testRes = new ApiResponse();
			testRes = testRes.parseResult(response);
			if(testRes.success){
				JSONObject responseData = testRes.data;
				if(responseData.has("token")){
					result.token = responseData.getString("token");
				}
				if(responseData.has("pubKey")){
				}
				result.pubkey = responseData.getString("pubKey");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
