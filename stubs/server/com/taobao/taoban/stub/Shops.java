/*
 * Part of the stand-in server (see StubServer): discovering shops by category, similar shops, following and the followed list.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Shops implements Endpoints {

    /**
     * The shops a user follows, as sellerId strings in the order followed (newest last): the one
     * place of the follows, data object "follows" (userId -> list), shared with the street and
     * the guide. Made empty when the user has none.
     */
    static JSONArray follows(StubServer server, String userId) {
        synchronized (server) {
            JSONObject follows = server.table("follows");
            JSONArray list = follows.getJSONArray(userId);
            if (list == null) {
                list = new JSONArray();
                follows.put(userId, list);
            }
            return list;
        }
    }

    /** Follows (on) or unfollows a shop for a user; true when that changed the follows. */
    static boolean follow(StubServer server, String userId, String sellerId, boolean on) {
        synchronized (server) {
            JSONArray list = follows(server, userId);
            if (on == list.contains(sellerId)) {
                return false;
            }
            return on ? list.add(sellerId) : list.remove(sellerId);
        }
    }

    /** A shop of the data by its sellerId, or null. */
    static JSONObject shop(StubServer server, String sellerId) {
        for (Object shop : server.db.getJSONArray("shops")) {
            if (((JSONObject) shop).getString("sellerId").equals(sellerId)) {
                return (JSONObject) shop;
            }
        }
        return null;
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        switch (path) {
            case "/v1/shop/getShopCategory.do": {
                JSONObject data = new JSONObject();
                data.put("categoryList", server.db.getJSONArray("categories"));
                return StubServer.Reply.v1(data);
            }
            case "/v1/shop/getGoodShopsByCategory.do":
                return goodShops(server, params, user);
            case "/v1/shop/getSimlarShops.do": {
                JSONObject of = shop(server, params.get("sellerId"));
                if (of == null) {
                    return StubServer.Reply.v1(1, "店铺不存在", true, null);
                }
                List<JSONObject> similar = new ArrayList<JSONObject>();
                for (Object shop : server.db.getJSONArray("shops")) {
                    JSONObject s = (JSONObject) shop;
                    if (s != of && of.get("category") != null && of.get("category").equals(s.get("category"))) {
                        similar.add(s);
                    }
                }
                return StubServer.Reply.v1(page(server, similar, 0, similar.size(), user));
            }
            case "/v1/subscribe/setShop.do": {
                if (user == null) {
                    return StubServer.Reply.v1(1, "请先登录", false, null);
                }
                String sellerId = params.get("sellerId");
                String status = params.get("status");
                boolean done = shop(server, sellerId) != null && ("1".equals(status) || "0".equals(status));
                if (done) {
                    follow(server, user.getString("userId"), sellerId, "1".equals(status));
                }
                JSONObject data = new JSONObject();
                data.put("retVal", done);
                return StubServer.Reply.v1(data);
            }
            case "/v1/subscribe/getShopListAndAitao.do":
                return followedList(server, params, user);
            default:
                return null;
        }
    }

    /**
     * Good shops of a category (type 0), or the user's bought (type 1) or collected (type 2)
     * shops with category 0; pageSize at a time from the cursor, the index of the next shop.
     */
    private static StubServer.Reply goodShops(StubServer server, Map<String, String> params, JSONObject user) {
        int category = Integer.parseInt(params.get("category"));
        int type = Integer.parseInt(params.get("type"));
        List<JSONObject> shops = new ArrayList<JSONObject>();
        if (category == 0 && (type == 1 || type == 2)) {
            if (user == null) {
                return StubServer.Reply.v1(1, "请先登录", false, null);
            }
            JSONArray ids = server.table(type == 1 ? "boughtShops" : "collectedShops")
                    .getJSONArray(user.getString("userId"));
            for (int i = 0; ids != null && i < ids.size(); i++) {
                shops.add(shop(server, ids.getString(i)));
            }
        } else {
            boolean known = false;
            for (Object c : server.db.getJSONArray("categories")) {
                known |= ((JSONObject) c).getIntValue("category") == category && category > 0;
            }
            if (!known) {
                return StubServer.Reply.v1(-1, "类目不存在", true, null);
            }
            for (Object shop : server.db.getJSONArray("shops")) {
                if (((JSONObject) shop).getIntValue("category") == category) {
                    shops.add((JSONObject) shop);
                }
            }
        }
        String cursor = params.get("cursor");
        int from = cursor == null || cursor.isEmpty() || cursor.equals("null") ? 0 : Integer.parseInt(cursor);
        int size = Integer.parseInt(params.get("pageSize"));
        return StubServer.Reply.v1(page(server, shops, from, size, user));
    }

    /**
     * One page of discover rows: {shopList, hasMore, cursor}, each row with the user's follow state and its
     * first four items: their pictures (itemPicUrlList) and prices (baseItemSummaryList).
     */
    private static JSONObject page(StubServer server, List<JSONObject> shops, int from, int size, JSONObject user) {
        JSONArray followed = user == null ? new JSONArray() : follows(server, user.getString("userId"));
        JSONArray rows = new JSONArray();
        int to = Math.min(shops.size(), from + size);
        for (int i = from; i < to; i++) {
            JSONObject s = shops.get(i);
            JSONObject row = new JSONObject();
            row.put("sellerId", s.getLongValue("sellerId"));
            row.put("shopId", s.getLongValue("shopId"));
            row.put("name", s.getString("name"));
            row.put("icon", s.getString("icon"));
            JSONArray pics = new JSONArray();
            JSONArray summaries = new JSONArray();
            List<JSONObject> items = Items.ofSeller(server, s.getString("sellerId"));
            for (JSONObject item : items.subList(0, Math.min(4, items.size()))) {
                JSONObject summary = new JSONObject();
                summary.put("itemUrl", item.getJSONArray("pics").getString(0));
                summary.put("reservePrice", item.getDoubleValue("price"));
                summary.put("discountPrice", Items.currentPrice(item));
                summaries.add(summary);
                pics.add(summary.get("itemUrl"));
            }
            row.put("itemPicUrlList", pics);
            row.put("baseItemSummaryList", summaries);
            row.put("subscribe", followed.contains(s.getString("sellerId")));
            rows.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("shopList", rows);
        data.put("hasMore", to < shops.size());
        data.put("cursor", to < shops.size() ? String.valueOf(to) : null);
        return data;
    }

    /** The user's followed shops, newest first, page pageNo (from 1) of pageSize. */
    private static StubServer.Reply followedList(StubServer server, Map<String, String> params, JSONObject user) {
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        int pageNo = Integer.parseInt(params.get("pageNo"));
        int pageSize = Integer.parseInt(params.get("pageSize"));
        List<Object> ids;
        synchronized (server) {
            ids = new ArrayList<Object>(follows(server, user.getString("userId")));
        }
        JSONArray cells = new JSONArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = ids.size() - 1 - from; i >= 0 && i > ids.size() - 1 - from - pageSize; i--) {
            JSONObject s = shop(server, (String) ids.get(i));
            JSONObject cell = new JSONObject();
            cell.put("sellerId", s.getLongValue("sellerId"));
            cell.put("name", s.getString("name"));
            cell.put("icon", s.getString("icon"));
            cell.put("aitaoType", s.getIntValue("aitaoType"));
            cells.add(cell);
        }
        JSONObject data = new JSONObject();
        data.put("shopList", cells);
        data.put("hasMore", from + pageSize < ids.size());
        return StubServer.Reply.v1(data);
    }
}
