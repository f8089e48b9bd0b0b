/*
 * Part of the stand-in server (see StubServer): goods and shop favourites: lists and deletes.
 * Goods favourites are Items.favorites (collected from item detail; the uncollect
 * /v1/favorite/cancelCollentItem.do is Items' too). Shop favourites are data object
 * "collectedShops" (userId -> sellerIds, newest last), also the discover tab's collected shops;
 * a shop's collectInfoId is its sellerId.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Favorites implements Endpoints {

    /** checkUserCollect types: a shop (by collectInfoId) or an item (by itemId). */
    private static final String TYPE_SHOP = "0", TYPE_ITEM = "1";

    /** The user's shop favourites, sellerIds newest last; made empty when the user has none. */
    static JSONArray shops(StubServer server, String userId) {
        synchronized (server) {
            JSONObject collected = server.table("collectedShops");
            JSONArray list = collected.getJSONArray(userId);
            if (list == null) {
                list = new JSONArray();
                collected.put(userId, list);
            }
            return list;
        }
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (!path.equals("/v1/favorite/getFavoriteItemList.do")) {
            return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        int pageNo = Integer.parseInt(params.get("pageNo"));
        int pageSize = Integer.parseInt(params.get("pageSize"));
        List<Object> ids = newestFirst(server, Items.favorites(server, user.getString("userId")));
        JSONArray auctions = new JSONArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = Math.max(0, from); i < Math.min(ids.size(), from + pageSize); i++) {
            JSONObject item = Items.item(server, (String) ids.get(i));
            JSONObject row = new JSONObject();
            row.put("name", item.getString("title"));
            row.put("price", item.getDoubleValue("price"));
            row.put("promotedPrice", Items.currentPrice(item));
            row.put("auctionId", item.getLongValue("itemId"));
            row.put("url", item.getJSONArray("pics").getString(0));
            row.put("promotedStartTime", Items.untilStart(item, "promotedStart"));
            row.put("presaleStartTime", Items.untilStart(item, "presaleStart"));
            auctions.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("hasMore", from + pageSize < ids.size());
        data.put("auctions", auctions);
        return StubServer.Reply.v1(data);
    }

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        switch (api) {
            case "com.taobao.favorite.api.getCollects":
            case "com.taobao.favorite.api.deleteCollect":
            case "mtop.favorite.checkUserCollect":
                break;
            default:
                return null;
        }
        if (user == null) {
            return "ERR_SID_INVALID::SESSION过期";
        }
        String userId = user.getString("userId");
        if (api.endsWith("getCollects")) {
            if (!TYPE_SHOP.equals(in.getString("type"))) {
                return "FAIL_BIZ_PARAM_ERROR::参数错误";
            }
            return collects(server, userId, in.getIntValue("page"), in.getIntValue("pageSize"), out);
        }
        if (api.endsWith("deleteCollect")) {
            // infoId: the collectInfoId followed by the action digit, 0 for delete
            String infoId = in.getString("infoId");
            if (infoId == null || !infoId.endsWith("0")) {
                return "FAIL_BIZ_PARAM_ERROR::参数错误";
            }
            synchronized (server) {
                if (!shops(server, userId).remove(infoId.substring(0, infoId.length() - 1))) {
                    return "FAIL_BIZ_DELETE_COLLECT::接口调用失败";
                }
            }
            return Api3.SUCCESS;
        }
        String type = in.getString("type");
        String itemId = in.getString("itemId");
        JSONArray list;
        if (TYPE_SHOP.equals(type)) {
            list = shops(server, userId);
        } else if (TYPE_ITEM.equals(type)) {
            list = Items.favorites(server, userId);
        } else {
            return "FAIL_BIZ_PARAM_ERROR::参数错误";
        }
        synchronized (server) {
            out.put("isCollect", String.valueOf(list.contains(itemId)));
        }
        return Api3.SUCCESS;
    }

    /** Page (from 1) of the user's shop favourites, newest first; an empty list past the end. */
    private static String collects(StubServer server, String userId, int page, int pageSize, JSONObject out) {
        List<Object> ids = newestFirst(server, shops(server, userId));
        JSONArray collects = new JSONArray();
        int from = (page - 1) * pageSize;
        for (int i = Math.max(0, from); i < Math.min(ids.size(), from + pageSize); i++) {
            JSONObject shop = Shops.shop(server, (String) ids.get(i));
            JSONObject row = new JSONObject();
            row.put("title", shop.getString("name"));
            row.put("itemNumId", shop.getLongValue("shopId"));
            row.put("collectInfoId", shop.getString("sellerId"));
            row.put("picurl", URI.create(shop.getString("icon")).getPath());
            row.put("collectorcount", collectors(server, shop.getString("sellerId")));
            row.put("sellerSum", shop.getIntValue("sellerRate"));
            row.put("ownerNumid", shop.getLongValue("sellerId"));
            row.put("ownernick", shop.containsKey("nick") ? shop.getString("nick") : shop.getString("name"));
            row.put("mall", shop.getBooleanValue("mall"));
            collects.add(row);
        }
        out.put("collects", collects);
        return Api3.SUCCESS;
    }

    /** How many users have the shop among their favourites. */
    private static int collectors(StubServer server, String sellerId) {
        int count = 0;
        synchronized (server) {
            for (Object list : server.table("collectedShops").values()) {
                count += ((JSONArray) list).contains(sellerId) ? 1 : 0;
            }
        }
        return count;
    }

    /** A copy of a list of ids kept newest last, newest first. */
    private static List<Object> newestFirst(StubServer server, JSONArray ids) {
        List<Object> list = new ArrayList<Object>();
        synchronized (server) {
            for (int i = ids.size() - 1; i >= 0; i--) {
                list.add(ids.get(i));
            }
        }
        return list;
    }
}
