/*
 * Part of the stand-in server (see StubServer): the first-run guide and the "my street" feed with its buyer-show strip.
 *
 * Data it uses (seed.json):
 *  - "shops": the shops of the whole app (shared with the other areas): {sellerId, shopId, name, icon, aitaoType,
 *    newArrivals:{time, items:[{itemId, url, price, promotedPrice, presaleStartTime, promotedStartTime}]}};
 *    a street row is made from the shop's newArrivals ("new") or its promoted "items" ("promotion", Items.promotions).
 *  - "follows": userId -> [sellerId] - the shops each user follows, the ONE place of the follows, read and
 *    changed only through Shops.follows / Shops.follow (Shops' follow/unfollow and this area's batchSetShop
 *    both change it; the street lists it).
 *  - "guideShops": userId -> {browse, favor, cart: [sellerId]} - the shops the guide offers to pick from.
 *  - "guideDone": userId -> true once the user finished the guide (setGuidePageFlag); the sign-in area's
 *    queryGuidePageFlag reads it.
 *  - "streetVisits": userId -> {last, before}: when the user last opened the street; rows updated since the
 *    visit before are unread.
 *  - "logistics": the street's userInfo has unread messages while the user has unread logistics.
 *  - "buyerShows": [BuyerShowDO fields: id, path, auctionId, x, y (the item tag's place on the picture, in
 *    percent of its width and height), showPrice, ..., gmtCreate], newest first by gmtCreate;
 *    "buyerShowPortalIndex": the row of the street the strip goes to (0: the app's default).
 *
 * Every answer is the /v1 form {"result":{"success","msg","isLogin"},"data"}; the ones for a user answer
 * "not signed in" (success 1, isLogin 0) without a session.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

class Street implements Endpoints {

    /** The street's type parameter: 0 all, 1 new arrivals, 2 promotions. */
    private static final String[] TYPES = {"all", "new", "promotion"};

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        switch (path) {
            case "/buyershow/getBuyershow.htm":
                return buyerShows(server, intOf(params.get("pageSize"), 8));
            case "/v1/shop/getShopBriefInfo4Guide.do":
            case "/v1/subscribe/batchSetShop.do":
            case "/v1/main/setGuidePageFlag.do":
            case "/v1/street/getShopList.do":
                break;
            default:
                return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        String userId = user.getString("userId");
        synchronized (server) {
            switch (path) {
                case "/v1/shop/getShopBriefInfo4Guide.do":
                    return guideShops(server, userId);
                case "/v1/subscribe/batchSetShop.do":
                    return batchSetShop(server, userId, params.get("sellerIds"), params.get("status"));
                case "/v1/main/setGuidePageFlag.do":
                    server.table("guideDone").put(userId, true);
                    return StubServer.Reply.v1("true");
                default:
                    return street(server, user, intOf(params.get("type"), 0), intOf(params.get("pageNo"), 1),
                            intOf(params.get("pageSize"), 10));
            }
        }
    }

    /** The shops the guide offers, by group, each marked "subscribe" when the user follows it already. */
    private static StubServer.Reply guideShops(StubServer server, String userId) {
        JSONObject groups = server.table("guideShops").getJSONObject(userId);
        JSONArray followed = Shops.follows(server, userId);
        JSONObject data = new JSONObject();
        for (String group : new String[] {"browse", "favor", "cart"}) {
            JSONArray shops = new JSONArray();
            JSONArray ids = groups == null ? null : groups.getJSONArray(group);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject shop = Shops.shop(server, ids.getString(i));
                if (shop != null) {
                    JSONObject brief = new JSONObject();
                    brief.put("sellerId", shop.getLongValue("sellerId"));
                    brief.put("shopId", shop.getLongValue("shopId"));
                    brief.put("name", shop.getString("name"));
                    brief.put("icon", shop.getString("icon"));
                    brief.put("subscribe", followed.contains(shop.getString("sellerId")));
                    shops.add(brief);
                }
            }
            data.put(group, shops);
        }
        return StubServer.Reply.v1(data);
    }

    /** Follows (status 1) or unfollows (0) the shops of a JSON list of seller ids; unknown shops refuse all. */
    private static StubServer.Reply batchSetShop(StubServer server, String userId, String sellerIds, String status) {
        Set<String> ids = new LinkedHashSet<String>();
        try {
            for (Object id : JSON.parseArray(sellerIds)) {
                ids.add(String.valueOf(id));
            }
        } catch (RuntimeException e) {
            return StubServer.Reply.v1(1, "参数错误", true, null);
        }
        if (!"0".equals(status) && !"1".equals(status)) {
            return StubServer.Reply.v1(1, "参数错误", true, null);
        }
        for (String id : ids) {
            if (Shops.shop(server, id) == null) {
                return StubServer.Reply.v1(1, "店铺不存在", true, null);
            }
        }
        for (String id : ids) {
            Shops.follow(server, userId, id, "1".equals(status));
        }
        return StubServer.Reply.v1(true);
    }

    /**
     * One page of the user's street: the followed shops with an update of the type, newest first; with no
     * followed shop at all, the first page recommends shops to follow.
     */
    private static StubServer.Reply street(StubServer server, JSONObject user, int type, int pageNo, int pageSize) {
        String userId = user.getString("userId");
        if (type < 0 || type >= TYPES.length || pageNo < 1 || pageSize < 1) {
            return StubServer.Reply.v1(1, "参数错误", true, null);
        }
        JSONObject visit = server.table("streetVisits").getJSONObject(userId);
        if (visit == null) {
            visit = new JSONObject();
            server.table("streetVisits").put(userId, visit);
        }
        if (pageNo == 1) {
            visit.put("before", visit.getLongValue("last"));
            visit.put("last", System.currentTimeMillis());
        }
        JSONArray followed = Shops.follows(server, userId);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object id : followed) {
            JSONObject row = row(server, Shops.shop(server, String.valueOf(id)), TYPES[type], visit.getLongValue("before"));
            if (row != null) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        JSONObject streetShops = new JSONObject();
        streetShops.put("hasMore", to < rows.size());
        streetShops.put("shops", new JSONArray(new ArrayList<Object>(rows.subList(from, to))));
        JSONObject data = new JSONObject();
        data.put("streetShops", streetShops);
        if (followed.isEmpty() && pageNo == 1) {
            JSONArray recommended = new JSONArray();
            for (Object shop : server.db.getJSONArray("shops")) {
                JSONObject row = row(server, (JSONObject) shop, "all", Long.MAX_VALUE);
                if (row != null && recommended.size() < pageSize) {
                    recommended.add(row);
                }
            }
            JSONObject recommendShops = new JSONObject();
            recommendShops.put("hasMore", false);
            recommendShops.put("shops", recommended);
            data.put("recommendShops", recommendShops);
        }
        JSONObject userInfo = new JSONObject();
        userInfo.put("nick", user.getString("nick"));
        userInfo.put("avator", user.getString("avatar"));
        userInfo.put("hasUnreadMsg", Logistics.unreadOrders(server, user.getString("userId")) > 0);
        data.put("userInfo", userInfo);
        return StubServer.Reply.v1(data);
    }

    /**
     * A street row of a shop for a type ("all" takes its latest update), or null when the shop has no such
     * update; rows updated after {@code seen} are unread.
     */
    private static JSONObject row(StubServer server, JSONObject shop, String type, long seen) {
        if (shop == null) {
            return null;
        }
        JSONObject news = shop.getJSONObject("newArrivals");
        JSONObject promotions = Items.promotions(server, shop);
        boolean hasNew = news != null && !news.getJSONArray("items").isEmpty();
        boolean hasPromotion = promotions != null;
        String rowType;
        if (type.equals("all")) {
            rowType = hasNew && (!hasPromotion || news.getLongValue("time") >= promotions.getLongValue("time"))
                    ? "new" : hasPromotion ? "promotion" : null;
        } else {
            rowType = type.equals("new") ? (hasNew ? "new" : null) : (hasPromotion ? "promotion" : null);
        }
        if (rowType == null) {
            return null;
        }
        JSONObject update = rowType.equals("new") ? news : promotions;
        JSONArray items = new JSONArray();
        for (int i = 0; i < update.getJSONArray("items").size() && i < 3; i++) {
            items.add(update.getJSONArray("items").get(i));
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        JSONObject row = new JSONObject();
        row.put("sellerId", shop.getLongValue("sellerId"));
        row.put("name", shop.getString("name"));
        row.put("icon", shop.getString("icon"));
        row.put("type", rowType);
        row.put("newArrivalCount", hasNew ? news.getJSONArray("items").size() : 0);
        row.put("promotionCount", hasPromotion ? promotions.getJSONArray("items").size() : 0);
        row.put("time", update.getLongValue("time"));
        row.put("lastUpdateTimeStr", format.format(new Date(update.getLongValue("time"))));
        row.put("unReadCount", update.getLongValue("time") > seen ? items.size() : 0);
        row.put("items", items);
        return row;
    }

    /** The newest buyer shows, pageSize of them, and where the street shows the strip. */
    private static StubServer.Reply buyerShows(StubServer server, int pageSize) {
        List<JSONObject> shows = new ArrayList<JSONObject>();
        synchronized (server) {
            JSONArray all = server.db.getJSONArray("buyerShows");
            for (int i = 0; all != null && i < all.size(); i++) {
                shows.add(all.getJSONObject(i));
            }
        }
        shows.sort((a, b) -> Long.compare(b.getLongValue("gmtCreate"), a.getLongValue("gmtCreate")));
        JSONObject data = new JSONObject();
        data.put("list", new JSONArray(new ArrayList<Object>(shows.subList(0, Math.min(pageSize, shows.size())))));
        data.put("count", shows.size());
        data.put("hasMore", pageSize < shows.size());
        data.put("buyershowPortalIndex", server.db.getIntValue("buyerShowPortalIndex"));
        return StubServer.Reply.v1(data);
    }

    private static int intOf(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
