/*
 * Asks for the online status of a batch of nicknames and maps the reply to a DetailWWStatusObject.
 * The constructor fixes the nickname array and the base URL. getApiUrl sends the names as a JSON
 * array string in the wwList data parameter. syncPaser then builds one WWStatus for each entry of
 * the response's wwList.
 */
package com.taobao.business.detail.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoLog;

import com.taobao.business.detail.dataobject.DetailWWStatusObject;
import com.taobao.business.detail.dataobject.WWStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旺旺在线状态
 */
public class WWStatusConnectorHelper implements ConnectorHelper{

	public String baseUrl;
	private String[] nicklist;
	public WWStatusConnectorHelper(String[] nicklist){
		this.baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
		this.nicklist = nicklist;
	}
	@Override
	public String getApiUrl() {
		TaoApiRequest trequest = new TaoApiRequest();

		trequest.addParams("api", "mtop.ww.wwstatusbatch");
		trequest.addParams("v", "1.0");
		JSONArray jsAry = new JSONArray();
		for(String i :nicklist){
			// Names keep their array order, so {"a","b"} is sent as ["a","b"], and an empty array
			// is sent as [].
			jsAry.put(i);
		}
		trequest.addDataParam("wwList", jsAry.toString());
		String url = trequest.generalRequestUrl(baseUrl);
		
		TaoLog.Logd("Taobao", "detailww-url:"+url);
		return url;
	}

	@Override
	public Object syncPaser(byte[] data) {
		DetailWWStatusObject rdao = new DetailWWStatusObject();
		try{
			ApiResponse resp = new ApiResponse();
			String ret = new String(data,"UTF-8");
			TaoLog.Logd("Taobao", "detailww-resp:"+ret);
			resp.parseResult(ret);
			if(resp.success){
				rdao.errorCode = 0;
				rdao.errStr = null;
				if(resp.data.has("wwList")){
					
					JSONArray jsAry = resp.data.getJSONArray("wwList");
					if(jsAry.length()>0){
						 rdao.wwList = new WWStatus[jsAry.length()];
						for(int i =0;i<jsAry.length();i++){
							JSONObject obj = jsAry.getJSONObject(i);
							 rdao.wwList[i] = new WWStatus();
							 rdao.wwList[i].nick = obj.getString("ww");
							 String status = obj.getString("status");
							 // Only the string "0" means offline; any other value, such as "1", is
							 // treated as online.
							 if(status!=null&&status.equals("0")){
								 rdao.wwList[i].status = WWStatus.WW_STATUS.OFFLINE; 
							 }else{
								 rdao.wwList[i].status = WWStatus.WW_STATUS.ONLINE;
							 }
						}
					}
					TaoLog.Logd("Taobao", "detailww-resp parse wwlist ok");
				}
			}else{
				rdao.errorCode = 1;
				// On failure errStr carries the server's error code, not its message.
				rdao.errStr = resp.errCode; 
			}
		}catch(Exception e){
			// An exception is only printed, so the returned object keeps whatever fields were set
			// before it.
			e.printStackTrace();
		}
		return rdao;
	}

}
