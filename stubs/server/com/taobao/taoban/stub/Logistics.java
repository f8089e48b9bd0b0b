/*
 * Part of the stand-in server (see StubServer): the logistics list and each parcel's trace.
 *
 * Data: "logistics", the parcels of the users' orders (userId, tradeId = the order's id, sellerId,
 * title, pic, company, mailNo, status 1..4, unread = trace steps the user has not seen yet, trace
 * = steps {desc, time}, newest first). Reading a parcel's trace clears its unread steps; the trace of a
 * parcel with no steps yet is answered without "trace".
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Logistics implements Endpoints {

    /** The user's parcels, the one with the latest step first. */
    static List<JSONObject> parcels(StubServer server, String userId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        synchronized (server) {
            JSONArray all = server.db.getJSONArray("logistics");
            for (int i = 0; all != null && i < all.size(); i++) {
                if (userId.equals(all.getJSONObject(i).getString("userId"))) {
                    list.add(all.getJSONObject(i));
                }
            }
        }
        list.sort((a, b) -> Long.compare(latest(b).getLongValue("time"), latest(a).getLongValue("time")));
        return list;
    }

    /** How many of the user's parcels have steps not seen yet (the my-tao unread count). */
    static int unreadOrders(StubServer server, String userId) {
        int count = 0;
        for (JSONObject parcel : parcels(server, userId)) {
            if (parcel.getIntValue("unread") > 0) {
                count++;
            }
        }
        return count;
    }

    private static JSONObject latest(JSONObject parcel) {
        JSONArray trace = parcel.getJSONArray("trace");
        return trace.isEmpty() ? new JSONObject() : trace.getJSONObject(0);
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (!path.equals("/v1/logistics/getOrderList.do") && !path.equals("/v1/logistics/getTrace.do")) {
            return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        List<JSONObject> parcels = parcels(server, user.getString("userId"));
        return path.equals("/v1/logistics/getOrderList.do") ? orderList(parcels, params) : trace(server, parcels, params);
    }

    /** One page (pageNo from 1, pageSize) of the parcels, with the total count. */
    private StubServer.Reply orderList(List<JSONObject> parcels, Map<String, String> params) {
        int pageSize;
        int pageNo;
        try {
            pageSize = Integer.parseInt(params.get("pageSize"));
            pageNo = Integer.parseInt(params.get("pageNo"));
        } catch (NumberFormatException e) {
            return StubServer.Reply.v1(1, "参数错误", true, null);
        }
        if (pageSize < 1 || pageNo < 1) {
            return StubServer.Reply.v1(1, "参数错误", true, null);
        }
        JSONArray orderList = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(parcels.size(), pageNo * pageSize); i++) {
            JSONObject parcel = parcels.get(i);
            JSONObject order = new JSONObject();
            order.put("sellerId", Long.parseLong(parcel.getString("sellerId")));
            order.put("tradeId", Long.parseLong(parcel.getString("tradeId")));
            order.put("name", parcel.getString("title"));
            order.put("url", parcel.getString("pic"));
            order.put("companyName", parcel.getString("company"));
            order.put("mailNo", parcel.getString("mailNo"));
            order.put("status", parcel.getIntValue("status"));
            order.put("statusDesc", latest(parcel).getString("desc"));
            order.put("statusTime", latest(parcel).getLongValue("time"));
            order.put("newStepCount", parcel.getIntValue("unread"));
            orderList.add(order);
        }
        JSONObject data = new JSONObject();
        data.put("total", parcels.size());
        data.put("orderList", orderList);
        return StubServer.Reply.v1(data);
    }

    /** The trace of the user's parcel of (sellerId, tradeId), newest step first; its steps are read now. */
    private StubServer.Reply trace(StubServer server, List<JSONObject> parcels, Map<String, String> params) {
        for (JSONObject parcel : parcels) {
            if (parcel.getString("tradeId").equals(params.get("tradeId"))
                    && parcel.getString("sellerId").equals(params.get("sellerId"))) {
                JSONArray trace = new JSONArray();
                for (Object step : parcel.getJSONArray("trace")) {
                    JSONObject node = new JSONObject();
                    node.put("statusDesc", ((JSONObject) step).getString("desc"));
                    node.put("statusTime", ((JSONObject) step).getLongValue("time"));
                    trace.add(node);
                }
                synchronized (server) {
                    parcel.put("unread", 0);
                }
                JSONObject data = new JSONObject();
                data.put("companyName", parcel.getString("company"));
                data.put("mailNo", parcel.getString("mailNo"));
                data.put("itemName", parcel.getString("title"));
                data.put("itemPicUrl", parcel.getString("pic"));
                if (!trace.isEmpty()) {
                    data.put("trace", trace);
                }
                return StubServer.Reply.v1(data);
            }
        }
        return StubServer.Reply.v1(1, "没有该订单的物流信息", true, null);
    }
}
