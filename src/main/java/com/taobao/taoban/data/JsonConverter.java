/*
 * Turns one parsed JSON reply into an ApiResult2 for HttpDownloader.
 */
package com.taobao.taoban.data;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConverter {

    ApiResult2 convert(JSONObject json) throws JSONException;

}
