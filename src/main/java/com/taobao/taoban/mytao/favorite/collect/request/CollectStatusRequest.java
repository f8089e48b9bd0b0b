/*
 * Builds the checkUserCollect URL, which asks whether the current user has collected one item of a
 * given type, and converts the JSON reply into an ApiResult2.
 */
package com.taobao.taoban.mytao.favorite.collect.request;

import android.taobao.apirequest.ConnectorHelper;
import android.taobao.apirequest.TaoApiRequest;
import android.text.TextUtils;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.JsonConverter;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.favorite.collect.CollectResponse;
import com.taobao.taoban.util.Constant;

import org.json.JSONObject;

public class CollectStatusRequest implements ConnectorHelper,JsonConverter {
	/**收藏类型*/
	private String type;
	/**宝贝ID*/
	private String itemId;
	/**
	 * Argument order is item id first, then type.
	 */
	public CollectStatusRequest(String itemId,String type){
		this.itemId=itemId;
		this.type=type;
	}
	@Override
	public ApiResult2 convert(JSONObject json){
		Boolean success=false;
		String msg="";
		try{
			CollectResponse result=new CollectResponse();
			// No error code mapping is done here, unlike the other collect requests: any failed or
			// unparsable reply gives status -1. A login or session failure is therefore not told
			// apart from other failures.
			if(result.parse(json).success){
				success=true;
			}else{
				msg=result.message;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		ApiResult2 apiResult=new ApiResult2();
		apiResult.jsonObject=json;
		apiResult.msg=msg;
		if(success){
			apiResult.status=0;
		}else{
			apiResult.status=-1;
		}
		return apiResult;
	}
	@Override
	public String getApiUrl() {
		TaoApiRequest request=new  TaoApiRequest();
		String apiText="mtop.favorite.checkUserCollect";
		request.addParams("api", apiText);
		request.addParams("v", "1.0");
		User currentUser = TaobanApplication.getCurrentUser();
		if(currentUser!=null){
			// With no current user neither sid nor ecode is sent, but type and itemId still are.
			request.addDataParam("sid", currentUser.sid);
			if(!TextUtils.isEmpty(currentUser.ecode)){
				request.addParams("ecode", currentUser.ecode);
			}
		}
		request.addDataParam("type", type);
		request.addDataParam("itemId", itemId);
		return request.generalRequestUrl(Constant.api_base_url);
	}
	@Override
	public Object syncPaser(byte[] bytes) {
		return null;
	}

}
