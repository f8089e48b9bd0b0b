/*
 * Turns a reply envelope into an ApiResult2. It reads the status from the reply's result object
 * and keeps the data either as an object or as text.
 */
package com.taobao.taoban.data;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultConverter implements JsonConverter {
    private DefaultConverter() {

    }

    private static DefaultConverter instance;

    public static DefaultConverter getInstance() {
        if (null == instance) {
            instance = new DefaultConverter();
        }
        return instance;
    }

    @Override
    public ApiResult2 convert(final JSONObject json) throws JSONException {
        ApiResult2 result = new ApiResult2();
        // A reply without a result object throws JSONException here, which HttpDownloader maps to
        // -96.
        JSONObject resultObject = json.getJSONObject("result");
        // For example, success 0 stays 0, and success 1 with isLogin 1 stays 1. Success 1 with
        // isLogin 0 or absent becomes -2, which makes the callers try an automatic login.
        result.status = resultObject.getInt("success");
        // 失败且isLogin不为1时视为未登录
        if (result.status != 0) {
            int isLogin = resultObject.optInt("isLogin");
            if (isLogin != 1) {
                result.status = -2;
            }
        }
        result.msg = resultObject.optString("msg");
        result.jsonObject = json.optJSONObject("data");
        if (result.jsonObject == null) {
            if (json.opt("data") != null) {
                result.simpleString = json.opt("data").toString();
            }
        }
        if (result.jsonObject == null && result.simpleString == null) {
        }
        return result;
    }
}
