/*
 * Wraps three plugin calls: fetching the subscribed plugin list, toggling one plugin, and setting
 * a status for a batch of sellers through a multipart POST. One lazily created instance serves
 * them.
 */
package com.taobao.taoban.manager;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.PluginList;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class PluginManager {
	private static PluginManager instance;
	
	private PluginManager(){
		
	}
	
	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		
		return instance;
	}
	
	public PluginList getPluginList(){
		String url = UrlBuilder.getPluginSubscribeListUrl();
		ApiResult2 result = HttpDownloader.requestJson(url);
		
		PluginList pluginList = null;
		// Returns null unless status is 0 and a JSON body exists. Parsing is left to
		// PluginList.initFromJson.
		if (result.status == 0 && result.jsonObject != null) {
			pluginList = new PluginList();
			pluginList.initFromJson(result.jsonObject);
		}
		return pluginList;
	}
	
	public boolean checkPluginEnabled(long pluginId, int enable){
		 String url = UrlBuilder.subscribePluginUrl(pluginId, enable);
		 ApiResult2 result = HttpDownloader.requestJson(url);
		 
		 JSONObject json = result.jsonObject;
		 // The answer is the retVal flag, and a missing key reads as false.
		 return json.optBoolean("retVal");
	}
	
	public boolean updateSellerStatus(String sellerIds, int status){
		MultipartEntity params = new MultipartEntity();
		
		try {
			// Both fields go as UTF-8 text parts, with sellerIds sent as given in a single part.
			params.addPart("sellerIds", new StringBody(sellerIds, Charset .forName("utf-8")));
			params.addPart("status", new StringBody(Integer.toString(status), Charset .forName("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiResult2 result = HttpDownloader
				.postMultipart(UrlBuilder.batchSetShopUrl(), params);
		
		// Success is judged by status alone, and the response body is ignored.
		return result.status == 0;
	}
}
