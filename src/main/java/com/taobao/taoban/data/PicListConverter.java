/*
 * Converts an upload reply made of success, message and pics into an ApiResult2, keeping only the
 * first picture object.
 */
package com.taobao.taoban.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicListConverter implements JsonConverter {

    private PicListConverter() {

    }

    private static PicListConverter instance;

    public static PicListConverter getInstance() {
        if (null == instance) {
            instance = new PicListConverter();
        }
        return instance;
    }

    @Override
    public ApiResult2 convert(JSONObject json) throws JSONException {
        ApiResult2 apiResult = new ApiResult2();
        // A missing success field reads as false, so the reply counts as a failure with status -1.
        Boolean success = json.optBoolean("success");
        if (!success) {
            apiResult.status = -1;
            apiResult.msg = json.optString("message");
        } else {
            apiResult.status = 0;
            apiResult.msg = json.optString("message");
            JSONArray picArray = json.optJSONArray("pics");
            // An empty or missing pics array leaves jsonObject null even though status is 0.
            if (picArray != null && picArray.length() > 0) {
                apiResult.jsonObject = picArray.getJSONObject(0);
            }
        }
        return apiResult;
    }

}
