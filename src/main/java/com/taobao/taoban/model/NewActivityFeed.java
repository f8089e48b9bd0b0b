/*
 * Builds a feed entry holding a list of activity links read from the pics array of a JSON object.
 * initFeedDetail appends one OneNewActivity per array element, taking its url and tmsUrl (empty
 * strings when absent), and skips elements that are not objects. getOrder returns -10, so under
 * TaobanFeed's ascending compareTo this feed sorts before feeds of order 0.
 */
package com.taobao.taoban.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新活动
 */
public class NewActivityFeed extends TaobanFeed {

    public class OneNewActivity {
        public String url;
        public String tmsUrl;

        public OneNewActivity(String url, String tmsUrl) {
            this.url = url;
            this.tmsUrl = tmsUrl;
        }
    }

    public List<OneNewActivity> activities = new ArrayList<OneNewActivity>();

    @Override
    public void initFeedDetail(JSONObject json) {
        JSONArray array = json.optJSONArray("pics");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject jsonObject = array.getJSONObject(i);
                    activities.add(new OneNewActivity(jsonObject.optString("url"),
                            jsonObject.optString("tmsUrl")));
                } catch (JSONException e) {
                }
            }
        }
    }

    @Override
    public int getOrder() {
        return -10;
    }

}
