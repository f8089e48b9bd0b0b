/*
 * Loads one page of order logistics notices, 20 per request, and parses the orderList array into
 * LogisticsNotifyInfo items. The manager keeps the page index of the latest request, and the inner
 * page class reads it to answer hasMore. That answer therefore follows whichever page this manager
 * fetched last.
 */
package com.taobao.taoban.manager;

import android.util.Log;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.LogisticsNotifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsNotifyManager {

    private static LogisticsNotifyManager instance;
    public int total = 0;
    public int pageIndex;

    private LogisticsNotifyManager() {

    }

    public static LogisticsNotifyManager getInstance() {
        return instance == null ? new LogisticsNotifyManager() : instance;
    }

    public LogisticsNotifyPage getLogisticsNotifyPage(int pageIndex) {
        // Recorded before the request, so it changes even when the fetch fails.
        this.pageIndex = pageIndex;
        ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.getOrderListUrl(20, pageIndex));
        LogisticsNotifyPage logisticsNotify = null;

        // Gives null on a failed request or non-zero status, and a page object, possibly with no
        // notices, on success.
        if (result != null && result.status == 0) {
            logisticsNotify = parsePage(result.jsonObject);
        }
        return logisticsNotify;
    }

    private LogisticsNotifyPage parsePage(JSONObject jsonObject) {
        List<LogisticsNotifyInfo> list = new ArrayList<>();
        LogisticsNotifyPage logisticsNotifyPage = new LogisticsNotifyPage();
        logisticsNotifyPage.total = jsonObject.optInt("total");

        JSONArray jO = jsonObject.optJSONArray("orderList");

        // When orderList is missing or empty, notifies keeps its initial empty list. Entries that
        // fail to parse are logged and skipped.
        if (jO != null && jO.length() > 0) {
            for (int i = 0; i < jO.length(); i++) {

                try {
                    JSONObject json = jO.getJSONObject(i);
                    LogisticsNotifyInfo t = new LogisticsNotifyInfo();
                    t.initFromJson(json);
                    list.add(t);

                } catch (JSONException e) {

                    Log.e("LogisticsNotifyManager", "transLogisticsNotifyInfoformFromJson =>" + e.getMessage());
                }

            }
            logisticsNotifyPage.notifies = list;
        }

        return logisticsNotifyPage;

    }

    public class LogisticsNotifyPage {
        public int total;
        public List<LogisticsNotifyInfo> notifies = new ArrayList<>();

        public boolean hasMore() {
            // Reads the outer manager's pageIndex, not a value stored on the page. Example with
            // total 45: pageIndex 2 gives 40 < 45, true; pageIndex 3 gives 60 < 45, false.
            return (pageIndex * 20 < total);
        }
    }
}
