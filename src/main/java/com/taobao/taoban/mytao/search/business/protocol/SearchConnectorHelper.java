/*
 * Builds the request URL for the shop search API and turns its JSON reply into an ApiResult2.
 * getApiUrl adds the api name, version, the sid of the user from getCurrentUser when there is one,
 * and the Parameter set through setParam; convert reads the ret envelope with CollectResponse and
 * maps the outcome to a status while keeping the full JSON for the caller.
 */
package com.taobao.taoban.mytao.search.business.protocol;

import android.taobao.apirequest.TaoApiRequest;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.Parameter;

import com.taobao.taoban.TaobanApplication;
import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.JsonConverter;
import com.taobao.taoban.model.User;
import com.taobao.taoban.mytao.favorite.collect.CollectResponse;
import com.taobao.taoban.mytao.misc.ErrorCodeMapper;
import com.taobao.taoban.util.Constant;

import org.json.JSONObject;

/**
 * 店铺搜索: api3 接口 com.taobao.search.api.searchShop, 参数 search, page_num(从1起), page_size;
 * 应答 data.num 为总数, data.list 为店铺(uid, id, title, picUrl, pureKeyBiz)
 */
public class SearchConnectorHelper implements DLConnectorHelper, JsonConverter {

    private static final String API = "com.taobao.search.api.searchShop";
    private static final String VERSION = "1.0";

    /**
     * Null until setParam is called; getApiUrl then sends only api, version and sid.
     */
    private Parameter param;

    @Override
    public void setParam(Parameter param) {
        this.param = param;
    }

    @Override
    public String getApiUrl() {
        TaoApiRequest request = new TaoApiRequest();
        request.addParams("api", API);
        request.addParams("v", VERSION);
        User currentUser = TaobanApplication.getCurrentUser();
        if (currentUser != null) {
            request.addDataParam("sid", currentUser.sid);
        }
        if (param != null) {
            request.addDataParam(param.getKeyValueArray());
        }
        return request.generalRequestUrl(Constant.api_base_url);
    }

    @Override
    public Object syncPaser(byte[] data) {
        // Returns null, so no result comes from raw bytes; results come only from convert.
        return null;
    }

    /**
     * 整个应答放在jsonObject里, SearchBusiness 从中取 data
     */
    @Override
    public ApiResult2 convert(JSONObject json) {
        CollectResponse response = new CollectResponse().parse(json);
        ApiResult2 result = new ApiResult2();
        result.jsonObject = json;
        result.msg = response.message;
        if (response.success) {
            result.status = 0;
        } else {
            // A mapped 0 still gives status 0, 100 or 101 give -2, any other value -1; msg carries
            // the server text in every case.
            switch (ErrorCodeMapper.mapErrorCode(response.code, response.message)) {
            case 0:
                result.status = 0;
                break;
            case 100:
            case 101:
                result.status = -2;
                break;
            default:
                result.status = -1;
            }
        }
        return result;
    }
}
