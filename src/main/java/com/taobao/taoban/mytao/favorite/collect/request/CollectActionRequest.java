/*
 * Builds the request URL for the deleteCollect API and turns its JSON reply into an ApiResult2.
 * The constructor fixes the two pieces of the info id. getApiUrl reads the current user each time
 * it is called. convert parses the reply through CollectResponse and maps any failure to a status
 * code.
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
import com.taobao.taoban.mytao.misc.ErrorCodeMapper;
import com.taobao.taoban.util.Constant;

import org.json.JSONObject;

public class CollectActionRequest  implements ConnectorHelper, JsonConverter {
	public static String ACTION_DEL_AUCTION="delAuction";
	private String infoPrefix;
	private String infoSuffix;
	public CollectActionRequest(String infoPrefix,String info){
		this.infoPrefix=infoPrefix;
		this.infoSuffix=info;
	}
	@Override
	public String getApiUrl() {
		TaoApiRequest request=new  TaoApiRequest();
		String apiText="com.taobao.favorite.api.deleteCollect";
		request.addParams("api", apiText);
		request.addParams("v", "*");
		User currentUser = TaobanApplication.getCurrentUser();
		if(currentUser!=null){
			request.addDataParam("sid", currentUser.sid);
			if(!TextUtils.isEmpty(currentUser.ecode)){
				request.addParams("ecode", currentUser.ecode);
			}
		}
		// The info id is the plain concatenation of the two constructor strings, e.g. prefix "a"
		// and info "123" give "a123"; a null piece becomes the text "null".
		request.addDataParam("infoId", infoPrefix+infoSuffix);
		return request.generalRequestUrl(Constant.api_base_url);
	}
	@Override
	public Object syncPaser(byte[] bytes) {
		return null;
	}
	@Override
	public ApiResult2 convert(JSONObject json) {
		Boolean success=false;
		String msg="";
		String errorCode="";
		try{
			CollectResponse result=new CollectResponse();
			// If parse throws, the exception is only printed, success stays false and the mapper
			// receives an empty code and message.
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
			// Status is 0 on success or when the mapper returns 0, -2 for mapper codes 100 and
			// 101, and -1 for any other code.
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

}
