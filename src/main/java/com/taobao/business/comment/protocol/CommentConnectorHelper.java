/*
 * Builds the request URL for the item-rates API from filter and paging values held in a Parameter.
 * It also turns the UTF-8 JSON reply into a PageDataObject whose data is an array of CommentItem.
 * setParam must run before getApiUrl, which reads the stored Parameter; syncPaser uses no instance
 * state. The reply's error code, message and total are copied into the result, and any exception
 * during parsing leaves error code "1".
 */
package com.taobao.business.comment.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;

import com.taobao.business.comment.dataobject.CommentItem;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentConnectorHelper implements DLConnectorHelper {
	public static final String PARAM_AUCTIONNUMID = "auctionNumId";
	public static final String PARAM_HASRATECONTENT = "hasRateContent";
	public static final String PARAM_RATETYPE = "rateType";
	public static final String PARAM_ORDERTYPE = "orderType";
	
	public String baseUrl;
	/**
	 * Null until setParam is called; getApiUrl dereferences it, so calling getApiUrl first throws
	 * NullPointerException.
	 */
	private Parameter param;
	
	public CommentConnectorHelper(){
		baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
	}
	@Override
	public String getApiUrl() {
		TaoApiRequest apiRequest = new TaoApiRequest();
		apiRequest.addParams("api", "mtop.wdetail.getItemRates");
		apiRequest.addParams("v", "1.0");
		apiRequest.addDataParam(PARAM_HASRATECONTENT, param.getValue(PARAM_HASRATECONTENT));
		apiRequest.addDataParam(PARAM_AUCTIONNUMID, param.getValue(PARAM_AUCTIONNUMID));
		apiRequest.addDataParam(PARAM_RATETYPE, param.getValue(PARAM_RATETYPE));
		apiRequest.addDataParam(PARAM_ORDERTYPE, param.getValue(PARAM_ORDERTYPE));
		// The Parameter keys "page" and "n" are sent under the names pageNo and pageSize.
		apiRequest.addDataParam("pageNo", param.getValue("page"));
		apiRequest.addDataParam("pageSize", param.getValue("n"));
		String i = apiRequest.generalRequestUrl(baseUrl);
		TaoLog.Logd("Taobao","detail comment url:" + i);
		return i;
	}

	@Override
	public Object syncPaser(byte[] resp_data) {
		PageDataObject data = new PageDataObject();
		try {
			ApiResponse apiReponse = new ApiResponse();	
			String urlData = new String(resp_data,"UTF-8");
			TaoLog.Logd("Taobao","detail comment url-resp:" + urlData);
			apiReponse.parseResult(urlData);
			if(apiReponse.success){
				data.errorCode = apiReponse.errCode;
				data.errStr = apiReponse.errInfo;
				if(apiReponse.data.has("total")){
				// total arrives as a string and is trimmed, so " 12 " gives 12; non-numeric text
				// throws and ends in the catch below.
				data.totalnum = Integer.parseInt(apiReponse.data.getString("total").trim());
				}
				if(apiReponse.data.has("rateList")){
					JSONArray jsonArray  = apiReponse.data.getJSONArray("rateList");
					if(jsonArray.length()>0){
					CommentItem[] comment = new CommentItem[jsonArray.length()];
					// The array is attached before it is filled, so if a later item fails,
					// data.data keeps the earlier items followed by nulls.
					data.data = comment;
					for(int i = 0; i < jsonArray.length();i++){
						JSONObject jobj = jsonArray.getJSONObject(i);
						CommentItem commentItem = new CommentItem();
						// These fields use getString, which throws when a key is absent, so one
						// incomplete rate aborts the whole page; only reply and skuMap are
						// optional.
						commentItem.buyerID = jobj.getString("userId");
						commentItem.buyerNick = jobj.getString("userNick");
						commentItem.buyerRank = jobj.getString("userStar");
						commentItem.annoy = jobj.getString("annoy");
						commentItem.rateType = jobj.getString("rateType");
						commentItem.content = jobj.getString("feedback");
						commentItem.date = jobj.getString("feedbackDate");
						if(jobj.has("reply"))commentItem.reply = jobj.getString("reply");
						if(jobj.has("skuMap")){
						JSONObject json = jobj.getJSONObject("skuMap");
						Iterator<String> iterator = json.keys();
						String sku = "";
							while (iterator.hasNext()) {
							String key = iterator.next();
							String value = json.getString(key);
							// Each pair is followed by two spaces, e.g. {color:red, size:M} builds
							// "color:red  size:M  "; the pair order follows the JSONObject's key
							// iteration.
							sku += key + ":" + value + "  ";
							}

							// Drops the trailing two spaces; an empty skuMap leaves sku as "", so
							// the item's sku stays unset.
							if (sku.length() > 2) {
							commentItem.sku = sku.substring(0, sku.length() - 2);
							}
						}
						comment[i] = commentItem;
					}
					
				}
			}
			}else{
				data.errorCode = "1";// 自定义错误码，直接返回错误信息
				data.errStr = apiReponse.errInfo;
				// A NO_RATES error is reported as SUCCESS with a total of 0 and no data array, so
				// callers see an empty list rather than a failure.
				if(apiReponse.errCode.contains("NO_RATES")){// 无评论
					data.errorCode="SUCCESS";
					data.errStr = apiReponse.errInfo;
					data.totalnum=0;
				}
			}
		} catch (Exception e) {
			// errStr is not reset here, so it may still hold the message copied before the
			// failure.
			data.errorCode="1";// 自定义错误码，直接返回错误信息
			e.printStackTrace();
		}
		return data;
	}
	@Override
	public void setParam(Parameter parameter) {
		this.param = parameter;
	}

}
