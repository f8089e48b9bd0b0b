/*
 * Base for results that fill their own fields from an org.json JSONObject.
 */
package com.taobao.taoban.aitao.model;

import com.taobao.taoban.data.ApiResult2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonModel extends ApiResult2 {
	public abstract void initFromJson(JSONObject jsonObject) throws JSONException;
}
