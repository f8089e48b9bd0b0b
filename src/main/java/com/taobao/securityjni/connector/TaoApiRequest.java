/*
 * Builds a signed GET URL for one API call. The constructor fields and the two parameter maps feed
 * generalRequestUrl. dataParams become one JSON string that is both signed and sent as "data",
 * while params are added to the query without being signed. The signature comes from
 * SecretUtil.getSign over upper-case keys, with the app key passed as extra bytes.
 */
package com.taobao.securityjni.connector;

import android.content.ContextWrapper;
import android.net.Uri;

import com.taobao.securityjni.SecretUtil;
import com.taobao.securityjni.tools.DataContext;
import com.taobao.securityjni.tools.MyUrlEncoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaoApiRequest {
	private String ttid = null;
	private String sid = null;
	private String ecode = null;
	private String imei = null;
	private String imsi = null;
	private String timeStamp = null;
	private String v = null;
	public String api = null;
	
	private HashMap<String,String> params = new HashMap<String,String>();
	private HashMap<String,String> dataParams = new HashMap<String,String>();
	
	private String charset = "UTF-8";
	
	private SecretUtil sianatureUtil = null;
	
	private String appkey = null;
	
	public TaoApiRequest(String ttid, String sid, String ecode, String v,String imei,String imsi,String appkey,ContextWrapper context,String timeStamp){
		this.ttid = ttid;
		this.sid = sid;
		this.ecode = ecode;
		this.v = v;
		this.imei = imei;
		this.imsi = imsi;
		this.timeStamp = timeStamp;
		this.appkey = appkey;
		
		sianatureUtil = new SecretUtil(context);
	}
	
	public void setCharset(String charset){
		this.charset = charset;
	}
	
	/**
	 * Pairs with a null name or value are skipped, and a repeated name replaces the earlier value.
	 */
	public void addParams(String name,String value){
		if(name != null && value != null){
			params.put(name, value);
		}
	}
	
	/**
	 * Each entry goes through the single-pair overload, so the same null filtering applies.
	 */
	public void addParams(Map<String,String> params){
		if(params == null)
			return;
		Object[] list = params.entrySet().toArray();
		for (int i = 0; i < list.length; i++) {
			addParams(((Map.Entry<String,String>) list[i]).getKey(), ((Map.Entry<String,String>) list[i]).getValue());
		}
	}
	
	public void addDataParam(String name,String value){
		if(name != null && value != null){
			dataParams.put(name, value);
		}
	}
	
	public void addDataParam(Map<String,String> params){
		if(params == null)
			return;
		Object[] list = params.entrySet().toArray();
		for (int i = 0; i < list.length; i++) {
			addDataParam(((Map.Entry<String,String>) list[i]).getKey(), ((Map.Entry<String,String>) list[i]).getValue());
		}
	}
	
	/**
	 * A null or empty base URL yields "" without any signing.
	 */
	public String generalRequestUrl(String url){
		if(url == null || url.length() == 0)
			return "";
		
		Uri baseUri = Uri.parse(url);
		Uri.Builder builder = baseUri.buildUpon();
		String uriPath = baseUri.getPath();
		// When the base URL has no path, an empty segment is appended so that the query follows a
		// path.
		if(uriPath == null || uriPath.length() == 0){
			builder.appendPath("");
		}
		
		String dataString = null;
		if(dataParams.size() > 0 ){
			// Serialized only once, so the signed DATA value and the sent data parameter are the
			// same text, for example {"key":"abc"}.
			JSONObject dataJson = new JSONObject(dataParams);
			dataString = dataJson.toString();
		}
		
		//处理签名数据
		HashMap<String,String> needSignParams = new HashMap<String,String>();
		// API, V, IMEI, IMSI and TIME are always put, even when null; DATA and ECODE are put only
		// when present.
		needSignParams.put("API", api);
		needSignParams.put("V", v);
		needSignParams.put("IMEI", imei);
		needSignParams.put("IMSI", imsi);
		if(dataString != null){
			needSignParams.put("DATA", dataString);
		}
		if(ecode != null){
			needSignParams.put("ECODE", ecode);
		}
		needSignParams.put("TIME", timeStamp);
		
		DataContext dataCon = new DataContext(0, null);
		if(appkey != null){
			// getBytes() uses the platform default charset. With no app key, extData stays as the
			// DataContext constructor left it.
			dataCon.extData = appkey.getBytes();
		}
		String signString = sianatureUtil.getSign(needSignParams, dataCon);
		
		// Query order: api, v, t, ttid, imei, imsi, the plain params, data, appKey, sid if set,
		// and sign last.
		if(api != null){
			builder.appendQueryParameter("api", MyUrlEncoder.encod(api,charset));
		}
		builder.appendQueryParameter("v", MyUrlEncoder.encod(v,charset));
		builder.appendQueryParameter("t", MyUrlEncoder.encod(timeStamp,charset));
		builder.appendQueryParameter("ttid", MyUrlEncoder.encod(ttid,charset));
		builder.appendQueryParameter("imei", MyUrlEncoder.encod(imei,charset));
		builder.appendQueryParameter("imsi", MyUrlEncoder.encod(imsi,charset));
		if(params.size() > 0){
			Object[] list = params.entrySet().toArray();
			for (int i = 0; i < list.length; i++) {
				builder.appendQueryParameter(MyUrlEncoder.encod(((Map.Entry<String,String>) list[i]).getKey(),charset), MyUrlEncoder.encod(((Map.Entry<String,String>) list[i]).getValue(),charset));
			}
		}
		if(dataParams.size() > 0 ){
			builder.appendQueryParameter("data", MyUrlEncoder.encod(dataString,charset));
		}
		builder.appendQueryParameter("appKey", MyUrlEncoder.encod(appkey,charset));
		if(sid != null){
			builder.appendQueryParameter("sid", MyUrlEncoder.encod(sid,charset));
		}
		builder.appendQueryParameter("sign", MyUrlEncoder.encod(signString,charset));
		// Uri.decode turns percent escapes in the whole built string back into characters before
		// it is returned.
		return Uri.decode(builder.toString());
	}
	
}
