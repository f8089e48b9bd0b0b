/*
 * Fetches the signed-in user's account info JSON through HttpDownloader and returns it as raw
 * text; one lazily created instance serves all callers.
 */
package com.taobao.taoban.manager;

import android.util.Log;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;

public class GoldManager {

    private static GoldManager instance;

    private GoldManager() {

    }

    public static GoldManager getInstance() {
        if (instance == null) {

            instance = new GoldManager();
        }
        return instance;
    }

    /**
     * Returns the JSON text only when status is 0. Any other status, or an exception (which is
     * logged), gives null, so callers must check for null.
     */
    public String getGoldInfo() {

        try {
            ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.getMyTaobaoInfoUrl());
            if (result.status == 0) {
                return result.jsonObject.toString();
            }
        } catch (Exception e) {
            Log.e("gold manager goldInfo", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
