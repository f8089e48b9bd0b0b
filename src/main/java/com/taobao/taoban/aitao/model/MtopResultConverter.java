/*
 * Converts an mtop JSON response into an ApiResult2. convert copies every "ret" string into
 * mtopRetArray, keeps the first as mtopRet, and sets status, data or message from its prefix
 * before "::".
 */
package com.taobao.taoban.aitao.model;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.JsonConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtopResultConverter implements JsonConverter {

	@Override
	public ApiResult2 convert(final JSONObject json) throws JSONException {
		ApiResult2 res = new ApiResult2();
        // getJSONArray throws JSONException when "ret" is absent, and get(0) below throws
        // IndexOutOfBoundsException on an empty array.
        JSONArray mtopRetJA = json.getJSONArray("ret");
        res.mtopRetArray = new ArrayList<String>();
        for (int i = 0; i<mtopRetJA.length(); i++) {
            res.mtopRetArray.add(mtopRetJA.getString(i));
        }
        // For "A::B" this gives s[0] = "A" and s[1] = "B"; the SUCCESS test runs on s[0] only.
        String[] s = res.mtopRetArray.get(0).split("::");
        res.mtopRet = res.mtopRetArray.get(0);
        // Success gives status 0 and exposes "data". Anything else gives -96 with the text after
        // "::", or the whole entry when it has no "::".
        if (s[0].contains("SUCCESS")) {
            res.status = 0;
            res.jsonObject = json.getJSONObject("data");
        } else {
            res.status = -96;
            res.msg = s.length > 1 ? s[1] : s[0];
        }
		return res;
	}

}
