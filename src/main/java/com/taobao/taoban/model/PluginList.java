/*
 * Parses a JSON object into two Plugin lists, subscribe and unSubscribe, from arrays of the same
 * names. Both lists are replaced with new ones on every initFromJson call, so after parsing they
 * are empty rather than null even when an array is missing. Each element is parsed by
 * Plugin.initFromJson.
 */
package com.taobao.taoban.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginList implements JsonModel {

    public List<Plugin> subscribe;
    public List<Plugin> unSubscribe;

    @Override
    public void initFromJson(JSONObject json) {
        subscribe = new ArrayList<Plugin>();
        JSONArray subscribeArray = json.optJSONArray("subscribe");
        if (subscribeArray != null && subscribeArray.length() > 0) {
            for (int i = 0; i < subscribeArray.length(); i++) {
                try {
                    JSONObject jsonObject = subscribeArray.getJSONObject(i);
                    Plugin plugin = new Plugin();
                    plugin.initFromJson(jsonObject);
                    subscribe.add(plugin);
                } catch (JSONException e) {
                    // A non-object element is skipped after printing the trace, so later elements
                    // still parse and the list can end up shorter than the array.
                    e.printStackTrace();
                }
            }
        }

        unSubscribe = new ArrayList<Plugin>();
        JSONArray unsubscribeArray = json.optJSONArray("unSubscribe");
        if (unsubscribeArray != null && unsubscribeArray.length() > 0) {
            for (int i = 0; i < unsubscribeArray.length(); i++) {
                try {
                    JSONObject jsonObject = unsubscribeArray.getJSONObject(i);
                    Plugin plugin = new Plugin();
                    plugin.initFromJson(jsonObject);
                    unSubscribe.add(plugin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
