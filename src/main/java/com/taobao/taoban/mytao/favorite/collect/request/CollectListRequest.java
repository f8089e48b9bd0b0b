/*
 * Builds the getCollects URL for one page of collected items and converts the JSON reply into an
 * ApiResult2, mapping errors the same way the delete request does. The paging Parameter must be
 * set, through setParam or setPageParams, before getApiUrl is called. getApiUrl reads it without a
 * null check and edits it in place.
 */
package com.taobao.taoban.mytao.favorite.collect.request;

import android.taobao.apirequest.TaoApiRequest;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;
import android.text.TextUtils;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.JsonConverter;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.favorite.collect.CollectResponse;
import com.taobao.taoban.mytao.misc.ErrorCodeMapper;
import com.taobao.taoban.util.Constant;

import org.json.JSONObject;

public class CollectListRequest implements DLConnectorHelper, JsonConverter {
	private Parameter params;
	@Override
	public void setParam(Parameter params) {
		this.params=params;
	}
	
	@Override
	public String getApiUrl() {
		TaoApiRequest request=new  TaoApiRequest();
		String apiText="com.taobao.favorite.api.getCollects";
		request.addParams("api", apiText);
		request.addParams("v", "1.0");
		request.addDataParam("type", "0");
		User currentUser = TaobanApplication.getCurrentUser();
		if(currentUser!=null){
			request.addDataParam("sid", currentUser.sid);
			if(!TextUtils.isEmpty(currentUser.ecode)){
				request.addParams("ecode", currentUser.ecode);
			}
		}
		
		// The caller's "n" key is renamed to "pageSize" and removed, so it is not also sent under
		// its own name; with no "n" the page size is "10". For setPageParams(2, 20) the data
		// params gain page=2 and pageSize=20.
		String pageSize = params.getValue("n");
		params.remove("n");
		if(pageSize==null){
			pageSize="10";
		}
		params.putParam("pageSize", pageSize);
		// Every key still left in params, including page, is added as a data param.
		request.addDataParam(params.getKeyValueArray());
		return request.generalRequestUrl(Constant.api_base_url);
	}

	@Override
	public Object syncPaser(byte[] bytes) {
		return null;
	}

	@Override
	public ApiResult2 convert(JSONObject json) {
		Boolean success=false;
		String errorCode="";
		String msg="";
		try{
			CollectResponse result=new CollectResponse();
			if(result.parse(json).success){
				success=true;
			}else{
				errorCode=result.code;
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
			int error=ErrorCodeMapper.mapErrorCode(errorCode, msg);
			switch(error){
			case 0:
				apiResult.status=0;
				break;
			// login required or session no longer valid
			case 100:
			case 101:
				apiResult.status=-2;
				break;
			default:
				apiResult.status=-1;
			}
		}
		return apiResult;
	}


	/**
	 * Replaces any earlier Parameter with a fresh one holding only page and n, both as decimal
	 * strings.
	 */
	public void setPageParams(int pageIndex,int pageSize) {
		Parameter params=new Parameter();
		params.putParam("page",Integer.toString(pageIndex));
		params.putParam("n",Integer.toString(pageSize));
		setParam(params);
	}

}
