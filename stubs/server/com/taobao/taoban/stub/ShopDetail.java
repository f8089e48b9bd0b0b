/*
 * Part of the stand-in server (see StubServer): a shop's detail: header and item tabs.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ShopDetail implements Endpoints {

    /** List types of getAuctionList.do: hot (most sold), new (newest listed), promotion. */
    static final int TYPE_HOT = 0, TYPE_NEW = 1, TYPE_PROMOTION = 2;

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        switch (path) {
            case "/v1/aitao/aitaoAccountInfo.do":
                return accountInfo(server, params.get("sellerId"), user);
            case "/v1/shop/getAuctionList.do":
            case "/v1/shop/getAuctionListSortByPrice.do": {
                JSONObject shop = Shops.shop(server, params.get("sellerId"));
                if (shop == null) {
                    return StubServer.Reply.v1(1, "店铺不存在", true, null);
                }
                List<JSONObject> items = Items.ofSeller(server, shop.getString("sellerId"));
                Comparator<JSONObject> order;
                if (path.endsWith("SortByPrice.do")) {
                    order = Comparator.comparingDouble(Items::currentPrice);
                    if ("true".equals(params.get("isDesc"))) {
                        order = order.reversed();
                    }
                } else {
                    int type = Integer.parseInt(params.get("type"));
                    if (type == TYPE_PROMOTION) {
                        items.removeIf(item -> !Items.promoted(item));
                    } else if (type != TYPE_NEW && type != TYPE_HOT) {
                        return StubServer.Reply.v1(1, "参数错误", true, null);
                    }
                    order = type == TYPE_HOT ? Comparator.comparingInt((JSONObject item) -> item.getIntValue("sold"))
                            : Comparator.comparingLong((JSONObject item) -> item.getLongValue("listed"));
                    order = order.reversed();
                }
                items.sort(order);
                return StubServer.Reply.v1(page(items, Integer.parseInt(params.get("pageNo")),
                        Integer.parseInt(params.get("pageSize"))));
            }
            default:
                return null;
        }
    }

    /** The shop's header: name, icon, type, fans (its seeded fans and the users following it), scores, place. */
    private static StubServer.Reply accountInfo(StubServer server, String sellerId, JSONObject user) {
        JSONObject shop = Shops.shop(server, sellerId);
        if (shop == null) {
            return StubServer.Reply.v1(1, "店铺不存在", true, null);
        }
        int fans = shop.getIntValue("fans");
        synchronized (server) {
            for (Object list : server.table("follows").values()) {
                fans += ((JSONArray) list).contains(sellerId) ? 1 : 0;
            }
        }
        JSONObject data = new JSONObject();
        data.put("sellerId", shop.getLongValue("sellerId"));
        data.put("shopId", shop.getLongValue("shopId"));
        data.put("aitaoName", shop.getString("name"));
        data.put("icon", shop.getString("icon"));
        data.put("aitaoType", shop.getIntValue("aitaoType"));
        data.put("subscribedCount", fans);
        data.put("subscribe", user != null && Shops.follows(server, user.getString("userId")).contains(sellerId));
        for (String key : new String[] {"describe", "sellerRate", "province", "city", "msxf", "msxfAverage", "fhsd",
                "fhsdAverage", "fwtd", "fwtdAverage"}) {
            if (shop.containsKey(key)) {
                data.put(key, shop.get(key));
            }
        }
        return StubServer.Reply.v1(data);
    }

    /** Page pageNo (from 1) of the items as auction cells: {auctions, itemsTotalCount, hasMore}. */
    private static JSONObject page(List<JSONObject> items, int pageNo, int pageSize) {
        JSONArray auctions = new JSONArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = Math.max(0, from); i < Math.min(items.size(), from + pageSize); i++) {
            JSONObject item = items.get(i);
            JSONObject cell = new JSONObject();
            cell.put("auctionId", item.getLongValue("itemId"));
            cell.put("url", item.getJSONArray("pics").getString(0));
            cell.put("price", item.getDoubleValue("price"));
            cell.put("promotedPrice", item.getDoubleValue("promotedPrice"));
            cell.put("promotedStartTime", Items.untilStart(item, "promotedStart"));
            cell.put("presaleStartTime", Items.untilStart(item, "presaleStart"));
            cell.put("index", i);
            auctions.add(cell);
        }
        JSONObject data = new JSONObject();
        data.put("auctions", auctions);
        data.put("itemsTotalCount", items.size());
        data.put("hasMore", from + pageSize < items.size());
        return data;
    }
}
