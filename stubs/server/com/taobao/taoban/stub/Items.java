/*
 * Part of the stand-in server (see StubServer): item detail, prices, recommendations, pictures, reviews and collecting.
 * The detail's state comes from the item: sold out when its "quantity" (stock, unlimited when absent)
 * is 0, waiting for start before its "presaleStart", with SKUs when it has "skus" [{quantity,
 * price}]; the seller is a mall ("B", else "C") when its shop has "mall".
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Items implements Endpoints {

    /** Review filters of getItemRates besides the rateType values -1, 0, 1: appended, with pictures. */
    static final int RATES_APPENDED = 2, RATES_WITH_PICTURES = 3;

    /** An item of the data ("items") by its id, or null. */
    static JSONObject item(StubServer server, String itemId) {
        for (Object item : server.db.getJSONArray("items")) {
            if (((JSONObject) item).getString("itemId").equals(itemId)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** A new list of a seller's items, in data order. */
    static List<JSONObject> ofSeller(StubServer server, String sellerId) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Object item : server.db.getJSONArray("items")) {
            if (sellerId.equals(((JSONObject) item).getString("sellerId"))) {
                items.add((JSONObject) item);
            }
        }
        return items;
    }

    /** Whether the item has a promotion price below its price. */
    static boolean promoted(JSONObject item) {
        double promoted = item.getDoubleValue("promotedPrice");
        return promoted > 0 && promoted < item.getDoubleValue("price");
    }

    /** The price the item sells at: its promotion price when it has one. */
    static double currentPrice(JSONObject item) {
        return promoted(item) ? item.getDoubleValue("promotedPrice") : item.getDoubleValue("price");
    }

    /** Milliseconds until the start time under key (ms since 1970), 0 when none or past. */
    static long untilStart(JSONObject item, String key) {
        return Math.max(0, item.getLongValue(key) - System.currentTimeMillis());
    }

    /**
     * A shop's promotion as the street and the aitao home list it, or null when none of its items is
     * promoted: {time: the latest promotedStart, items: the promoted items as cells}.
     */
    static JSONObject promotions(StubServer server, JSONObject shop) {
        JSONArray cells = new JSONArray();
        long time = 0;
        for (JSONObject item : ofSeller(server, shop.getString("sellerId"))) {
            if (promoted(item)) {
                JSONObject cell = new JSONObject();
                cell.put("itemId", item.getLongValue("itemId"));
                cell.put("url", item.getJSONArray("pics").getString(0));
                cell.put("price", String.format("%.2f", item.getDoubleValue("price")));
                cell.put("promotedPrice", String.format("%.2f", item.getDoubleValue("promotedPrice")));
                cell.put("presaleStartTime", untilStart(item, "presaleStart"));
                cell.put("promotedStartTime", untilStart(item, "promotedStart"));
                cells.add(cell);
                time = Math.max(time, item.getLongValue("promotedStart"));
            }
        }
        if (cells.isEmpty()) {
            return null;
        }
        JSONObject promotions = new JSONObject();
        promotions.put("time", time);
        promotions.put("items", cells);
        return promotions;
    }

    /**
     * The user's goods favourites, item ids newest last: data object "favoriteItems"
     * (userId -> list), read by the favourites list. Made empty when the user has none.
     */
    static JSONArray favorites(StubServer server, String userId) {
        synchronized (server) {
            JSONObject favorites = server.table("favoriteItems");
            JSONArray list = favorites.getJSONArray(userId);
            if (list == null) {
                list = new JSONArray();
                favorites.put(userId, list);
            }
            return list;
        }
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        switch (path) {
            case "/v1/auction/getDpdtPriceInfo.do": {
                JSONObject item = item(server, params.get("auctionId"));
                if (item == null) {
                    return StubServer.Reply.v1(1, "宝贝不存在", true, null);
                }
                JSONObject data = new JSONObject();
                data.put("auctionId", item.getLongValue("itemId"));
                data.put("originalPrice", item.getDoubleValue("price"));
                data.put("price", item.getDoubleValue("price"));
                data.put("promotedPrice", currentPrice(item));
                data.put("promotedStartTime", untilStart(item, "promotedStart"));
                data.put("presaleStartTime", untilStart(item, "presaleStart"));
                data.put("favorite", user != null
                        && favorites(server, user.getString("userId")).contains(item.getString("itemId")));
                return StubServer.Reply.v1(data);
            }
            case "/v1/favorite/collectItem.do":
            case "/v1/favorite/cancelCollentItem.do": {
                if (user == null) {
                    return StubServer.Reply.v1(1, "请先登录", false, null);
                }
                JSONObject item = item(server, params.get("itemId"));
                boolean collect = path.endsWith("collectItem.do");
                JSONObject data = new JSONObject();
                String msg = "";
                if (item == null) {
                    msg = "宝贝不存在";
                } else {
                    JSONArray list = favorites(server, user.getString("userId"));
                    synchronized (server) {
                        if (collect == list.contains(item.getString("itemId"))) {
                            msg = collect ? "宝贝已在收藏夹中" : "宝贝不在收藏夹中";
                        } else if (collect) {
                            list.add(item.getString("itemId"));
                        } else {
                            list.remove(item.getString("itemId"));
                        }
                    }
                }
                data.put("success", msg.isEmpty());
                data.put("msg", msg);
                return StubServer.Reply.v1(data);
            }
            default:
                return null;
        }
    }

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        switch (api) {
            case "mtop.wdetail.getItemDetail":
                return detail(server, item(server, in.getString("itemNumId")), out);
            case "mtop.wdetail.getItemDesc": {
                JSONObject item = item(server, in.getString("item_num_id"));
                if (item == null) {
                    return NOT_FOUND;
                }
                out.putAll(item.getJSONObject("desc"));
                return Api3.SUCCESS;
            }
            case "mtop.wdetail.getItemRates":
                return rates(server, in, out);
            case "mtop.relationrecommend.WirelessRecommend.recommend":
                return recommend(server, JSON.parseObject(in.getString("params")), out);
            default:
                return null;
        }
    }

    private static final String NOT_FOUND = "FAIL_BIZ_ITEM_NOT_FOUND::宝贝不存在";

    /** The detail: item (pictures, state, sales), seller, price units (promotion first) and delivery. */
    private static String detail(StubServer server, JSONObject item, JSONObject out) {
        if (item == null) {
            return NOT_FOUND;
        }
        JSONObject shop = Shops.shop(server, item.getString("sellerId"));
        JSONObject info = new JSONObject();
        info.put("itemNumId", item.getLongValue("itemId"));
        info.put("title", item.getString("title"));
        info.put("picsPath", item.getJSONArray("pics"));
        info.put("itemStatus", item.getString("status"));
        info.put("stuffStatus", item.getString("stuffStatus"));
        info.put("location", item.getString("location"));
        info.put("totalSoldQuantity", item.getIntValue("sold"));
        info.put("evaluateCount", item.getJSONArray("rates") == null ? 0 : item.getJSONArray("rates").size());
        info.put("soldout", item.containsKey("quantity") && item.getIntValue("quantity") == 0);
        info.put("waitForStart", untilStart(item, "presaleStart") > 0);
        info.put("sku", item.containsKey("skus"));
        info.put("tag", new JSONObject());
        out.put("item", info);
        JSONObject seller = new JSONObject();
        seller.put("type", shop != null && shop.getBooleanValue("mall") ? "B" : "C");
        seller.put("userNumId", item.getLongValue("sellerId"));
        seller.put("shopTitle", shop == null ? "" : shop.getString("name"));
        JSONObject credit = new JSONObject();
        credit.put("level", shop == null ? 0 : shop.getIntValue("sellerRate"));
        seller.put("credit", credit);
        out.put("seller", seller);
        JSONArray units = new JSONArray();
        if (promoted(item)) {
            units.add(priceUnit(item.getString("promotionTitle"), item.getDoubleValue("promotedPrice")));
        }
        units.add(priceUnit("价格", item.getDoubleValue("price")));
        out.put("priceUnits", units);
        if (item.containsKey("skus")) {
            JSONArray skus = new JSONArray();
            for (Object o : item.getJSONArray("skus")) {
                JSONObject sku = new JSONObject();
                sku.put("quantity", ((JSONObject) o).getIntValue("quantity"));
                sku.put("priceUnits", new JSONArray().fluentAdd(priceUnit("价格", ((JSONObject) o).getDoubleValue("price"))));
                skus.add(sku);
            }
            out.put("sku", new JSONObject().fluentPut("skus", skus));
        }
        JSONObject delivery = new JSONObject();
        delivery.put("deliveryFeeType", item.getBooleanValue("freePostage") ? 0 : 1);
        out.put("delivery", delivery);
        return Api3.SUCCESS;
    }

    private static JSONObject priceUnit(String name, double price) {
        JSONObject unit = new JSONObject();
        unit.put("name", name);
        unit.put("price", price);
        return unit;
    }

    /**
     * One page of an item's reviews, newest first, of one rateType (-1, 0, 1), the appended or
     * those with pictures, or all when rateType is absent; with the counts of each kind.
     */
    private static String rates(StubServer server, JSONObject in, JSONObject out) {
        JSONObject item = item(server, in.getString("auctionNumId"));
        if (item == null) {
            return NOT_FOUND;
        }
        JSONArray all = item.getJSONArray("rates") == null ? new JSONArray() : item.getJSONArray("rates");
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        int[] counts = new int[4];
        for (Object o : all) {
            JSONObject rate = (JSONObject) o;
            int type = rate.getIntValue("rateType");
            counts[type + 1]++;
            counts[3] += rate.containsKey("appendedFeed") ? 1 : 0;
            Integer wanted = in.getInteger("rateType");
            if (wanted == null || wanted == type
                    || wanted == RATES_APPENDED && rate.containsKey("appendedFeed")
                    || wanted == RATES_WITH_PICTURES && rate.getJSONArray("feedPicPathList") != null) {
                chosen.add(rate);
            }
        }
        if (chosen.isEmpty()) {
            return "FAIL_BIZ_NO_RATES::暂无评价";
        }
        chosen.sort(Comparator.comparing((JSONObject rate) -> rate.getString("feedbackDate")).reversed());
        int pageSize = in.getIntValue("pageSize");
        int from = (in.getIntValue("pageNo") - 1) * pageSize;
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(chosen.size(), from + pageSize); i++) {
            list.add(chosen.get(i));
        }
        out.put("rateList", list);
        out.put("total", chosen.size());
        out.put("totalPage", (chosen.size() + pageSize - 1) / pageSize);
        out.put("feedAllCount", all.size());
        out.put("feedBadCount", counts[0]);
        out.put("feedNormalCount", counts[1]);
        out.put("feedGoodCount", counts[2]);
        out.put("feedAppendCount", counts[3]);
        return Api3.SUCCESS;
    }

    /** Up to count other items: the same seller's first, then the best sold. */
    private static String recommend(StubServer server, JSONObject params, JSONObject out) {
        JSONObject of = item(server, params.getString("itemid"));
        if (of == null) {
            return NOT_FOUND;
        }
        List<JSONObject> others = new ArrayList<JSONObject>();
        for (Object o : server.db.getJSONArray("items")) {
            if (o != of) {
                others.add((JSONObject) o);
            }
        }
        String seller = of.getString("sellerId");
        others.sort(Comparator.comparing((JSONObject item) -> !seller.equals(item.getString("sellerId")))
                .thenComparing(Comparator.comparingInt((JSONObject item) -> item.getIntValue("sold")).reversed()));
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(others.size(), params.getIntValue("count")); i++) {
            JSONObject item = others.get(i);
            JSONObject cell = new JSONObject();
            cell.put("itemId", item.getLongValue("itemId"));
            cell.put("itemName", item.getString("title"));
            cell.put("pic", item.getJSONArray("pics").getString(0));
            cell.put("price", item.getDoubleValue("price"));
            cell.put("promotionPrice", currentPrice(item));
            list.add(cell);
        }
        out.put("recommendItemList", list);
        return Api3.SUCCESS;
    }
}
