/*
 * Fetches the trace of a parcel by logistics company and tracking code and turns the JSON into a
 * LogisticsDetail holding timeline nodes, company name, tracking number and item info. An eagerly
 * created instance serves all calls.
 */
package com.taobao.taoban.manager;

import android.taobao.util.StringEscapeUtil;

import com.taobao.taoban.data.ApiResult2;
import com.taobao.taoban.data.HttpDownloader;
import com.taobao.taoban.data.UrlBuilder;
import com.taobao.taoban.model.LogisticsDetail;
import com.taobao.taoban.model.LogisticsNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogisticsDetailManager {
    private static String className = LogisticsDetailManager.class.getSimpleName();
    private static LogisticsDetailManager instance = new LogisticsDetailManager();

    private LogisticsDetailManager() {
    }

    public static LogisticsDetailManager getInstance() {
        return instance;
    }

    /**
     * Returns a LogisticsDetail on every path. A null result, a non-zero status or a missing JSON
     * body all give the same empty object, so failure looks like an empty trace.
     */
    public LogisticsDetail getLogisticsDetail(String logisticsCompany, String logisticsCode) {
        LogisticsDetail l = new LogisticsDetail();
        ApiResult2 result = HttpDownloader.requestJson(UrlBuilder.getLogisticsTraceUrl(logisticsCompany, logisticsCode));
        if (result == null || result.status != 0) { //failed
            return l;
        }

        JSONObject json = result.jsonObject;
        if (json == null) {
            return l;
        }

        List<LogisticsNode> nodes = new ArrayList<>();
        // optJSONArray returns null when "trace" is absent; the node list then stays empty.
        JSONArray traceArray = json.optJSONArray("trace");
        for (int i = 0; traceArray != null && i < traceArray.length(); i++) {
            LogisticsNode trace = new LogisticsNode();
            trace.statusDesc = traceArray.optJSONObject(i).optString("statusDesc");
            // statusTime goes straight into java.util.Date as epoch milliseconds. A missing value
            // reads as 0, the epoch itself.
            trace.statusTime = traceArray.optJSONObject(i).optLong("statusTime");
            trace.datetime = new Date(trace.statusTime);
            nodes.add(trace);
        }
        l.logisticsNodes = nodes;

        // Only companyName is HTML-unescaped. Absent keys become empty strings through optString.
        l.companyName = StringEscapeUtil.unescapeHtml(json.optString("companyName"));
        l.mailNo = json.optString("mailNo");
        l.itemName = json.optString("itemName");
        l.itemPicUrl = json.optString("itemPicUrl");
        return l;
    }
}
