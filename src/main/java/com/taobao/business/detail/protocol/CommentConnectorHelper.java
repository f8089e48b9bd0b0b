/*
 * Builds the request URL for one page of item ratings and turns the reply bytes into a
 * PageDataObject of CommentItem entries. setParam stores the query parameters and getApiUrl reads
 * them to build the URL against the global base URL, so setParam has to run first. syncPaser does
 * not use param. Failures come back inside the returned object as errorCode "1" rather than as
 * thrown exceptions, and a NO_RATES error becomes an empty success.
 */
package com.taobao.business.detail.protocol;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.TaoApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;
import android.taobao.util.TaoLog;

import com.taobao.business.detail.dataobject.CommentItem;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价控制器
 *
 */
public class CommentConnectorHelper implements DLConnectorHelper {

	//参数Key
	public static final String PARAM_HASRATECONTENT="hasRateContent";
	public static final String PARAM_AUCTIONNUMID="auctionNumId";
	public static final String PARAM_RATETYPE="rateType";
	public static final String PARAM_ORDERTYPE="orderType";
	public static final String PARAM_PAGENO="pageNo";
	public static final String PARAM_PAGESIZE="pageSize";

	/**
	 * Set by setParam and read only by getApiUrl; it is null until setParam is called.
	 */
	private Parameter param;

	public String baseUrl;

	public CommentConnectorHelper(){
		this.baseUrl = SDKConfig.getInstance().getGlobalBaseUrl();
	}

	@Override
	public String getApiUrl() {
		TaoApiRequest trequest = new TaoApiRequest();

		trequest.addParams("api", "mtop.wdetail.getItemRates");
		trequest.addParams("v", "1.0");

		trequest.addDataParam(PARAM_HASRATECONTENT, param.getValue(PARAM_HASRATECONTENT));
		trequest.addDataParam(PARAM_AUCTIONNUMID, param.getValue(PARAM_AUCTIONNUMID));
		trequest.addDataParam(PARAM_RATETYPE, param.getValue(PARAM_RATETYPE));
		trequest.addDataParam(PARAM_ORDERTYPE, param.getValue(PARAM_ORDERTYPE));

		// Page number and size are read from the parameter keys "page" and "n" but are sent under
		// the pageNo and pageSize names.
		trequest.addDataParam(PARAM_PAGENO, param.getValue("page"));
		trequest.addDataParam(PARAM_PAGESIZE, param.getValue("n"));

		String url = trequest.generalRequestUrl(baseUrl);

		TaoLog.Logd("Taobao", "detail comment url:"+url);

		return url;
	}

	@Override
	public Object syncPaser(byte[] data) {
		PageDataObject pdao = new PageDataObject();
		try{
			ApiResponse resp = new ApiResponse();
			String ret = new String(data,"UTF-8");
			TaoLog.Logd("Taobao", "detail comment url-resp:"+ret);
			resp.parseResult(ret);
			if(resp.success){
				pdao.errorCode = resp.errCode;
				pdao.errStr = resp.errInfo;
				if(resp.data.has("total")){
					// trim tolerates surrounding whitespace; a non-numeric total throws, is caught
					// below and leaves errorCode "1".
					pdao.totalnum = Integer.parseInt(resp.data.getString("total").trim());
				}
				if (resp.data.has("rateList")) {
					JSONArray jsArray = resp.data.getJSONArray("rateList");
					// An empty or absent rateList leaves pdao.data unset.
					if (jsArray.length() > 0) {
						pdao.data = new CommentItem[jsArray.length()];
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject recJsObj = jsArray.getJSONObject(i);

							CommentItem citem = new CommentItem();

							// These keys are required: getString throws if any is missing, which
							// ends the parse in the catch branch with only the earlier items
							// stored.
							citem.buyerID = recJsObj.getString("userId");
							citem.buyerNick = recJsObj.getString("userNick");
							citem.buyerRank = recJsObj.getString("userStar");
							citem.annoy = recJsObj.getString("annoy");
							citem.rateType = recJsObj.getString("rateType");
							citem.content = recJsObj.getString("feedback");
							citem.date = recJsObj.getString("feedbackDate");
							
							if(recJsObj.has("reply")){
								citem.reply = recJsObj.getString("reply");
							}

							if(recJsObj.has("skuMap")){
								JSONObject skuObj =  recJsObj.getJSONObject("skuMap");
								Iterator it = skuObj.keys();
								String tempstr = "";
								while(it.hasNext()){
									String key = (String)it.next();
									// Each entry adds "key:value" plus two spaces, so keys
									// color=red and size=L give "color:red  size:L  ", in whatever
									// order keys() yields them.
									tempstr += key+":"+skuObj.getString(key)+"  ";
								}
								// Drops the trailing two spaces to give "color:red  size:L"; an
								// empty skuMap leaves sku unset.
								if(tempstr.length()>2){
									citem.sku = tempstr.substring(0, tempstr.length()-2);
								}
							}
							
							pdao.data[i] = citem;
						}
					}
				}
			}else{
				pdao.errorCode = "1";
				pdao.errStr = resp.errCode;
				// A NO_RATES error means the item has no ratings, so it is reported as SUCCESS
				// with a total of zero.
				if(resp.errCode.contains("NO_RATES")){
					pdao.errorCode = "SUCCESS";
					pdao.errStr = resp.errInfo;
					pdao.totalnum = 0;
				}
			}
		}catch(Exception e){
			pdao.errorCode = "1";
			e.printStackTrace();
		}
		return pdao;
	}

	@Override
	public void setParam(Parameter param) {
		this.param = param;
	}

}
