/*
 * Part of the stand-in server (see StubServer): the aitao home's feed, new-product and promotion
 * lists, feed detail and its comments.
 *
 * Data: "feeds" (the shops' posts, newest has the highest feedId), "comments" (of the feeds),
 * "shops" (a shop's "newArrivals": {time, items}), its promoted items (Items.promotions), the follows (Shops.follows)
 * and "feedReads" (userId -> what each tab last showed, for the unread counts).
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Feeds implements Endpoints {

    private static final String[] KINDS = {null, "new", "promotion"};

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        switch (path) {
            case "/v1/shop/getList.do":
            case "/v1/aitao/getFeedDetail.do":
            case "/v1/aitao/getCommentList.do":
            case "/v1/aitao/pubComment.do":
            case "/v1/aitao/delComment.do":
                break;
            default:
                return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        synchronized (server) {
            switch (path) {
                case "/v1/shop/getList.do":
                    return "4".equals(params.get("type")) ? feedList(server, params, user)
                            : shopList(server, params, user);
                case "/v1/aitao/getFeedDetail.do":
                    return feedDetail(server, params);
                case "/v1/aitao/getCommentList.do":
                    return commentList(server, params);
                case "/v1/aitao/pubComment.do":
                    return publish(server, params, user);
                default:
                    return delete(server, params, user);
            }
        }
    }

    /**
     * type=4: posts of the followed shops, newest first; a page follows the cursor (the last feedId
     * shown) when the app sends one, else its page number.
     */
    private static StubServer.Reply feedList(StubServer server, Map<String, String> params, JSONObject user) {
        int pageSize = number(params.get("pageSize"), 10);
        long cursor = number(params.get("cursor"), 0L);
        JSONObject data = unreadCounts(server, user);
        List<JSONObject> feeds = followedFeeds(server, user);
        int start = cursor == 0 ? (number(params.get("pageNo"), 1) - 1) * pageSize : 0;
        while (cursor != 0 && start < feeds.size() && feeds.get(start).getLongValue("feedId") >= cursor) {
            start++;
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < feeds.size() && i < start + pageSize; i++) {
            page.add(feedOut(server, feeds.get(i)));
        }
        data.put("feedList", page);
        data.put("hasMore", start + pageSize < feeds.size());
        data.put("cursor", page.isEmpty() ? null : ((JSONObject) page.get(page.size() - 1)).getString("feedId"));
        if (start == 0 && !feeds.isEmpty()) {
            reads(server, user).put("feed", feeds.get(0).getLongValue("feedId"));
        }
        return StubServer.Reply.v1(data);
    }

    /** type=1 (new products) / type=2 (promotions): followed shops with such items, latest first. */
    private static StubServer.Reply shopList(StubServer server, Map<String, String> params, JSONObject user) {
        int type = number(params.get("type"), 0);
        if (type != 1 && type != 2) {
            return StubServer.Reply.v1(1, "参数错误", true, null);
        }
        int pageNo = number(params.get("pageNo"), 1);
        int pageSize = number(params.get("pageSize"), 10);
        long seen = reads(server, user).getLongValue(KINDS[type]);
        JSONObject data = unreadCounts(server, user);
        Map<JSONObject, JSONObject> updates = new LinkedHashMap<JSONObject, JSONObject>();
        for (JSONObject shop : followedShops(server, user)) {
            JSONObject update = update(server, shop, type);
            if (update != null) {
                updates.put(shop, update);
            }
        }
        List<JSONObject> shops = new ArrayList<JSONObject>(updates.keySet());
        shops.sort((a, b) -> Long.compare(updates.get(b).getLongValue("time"), updates.get(a).getLongValue("time")));
        JSONArray rows = new JSONArray();
        long latest = seen;
        for (int i = (pageNo - 1) * pageSize; i < shops.size() && i < pageNo * pageSize; i++) {
            JSONObject shop = shops.get(i);
            JSONObject update = updates.get(shop);
            JSONArray items = update.getJSONArray("items");
            JSONObject row = new JSONObject();
            row.put("sellerId", shop.getLongValue("sellerId"));
            row.put("name", shop.getString("name"));
            row.put("icon", shop.getString("icon"));
            row.put("type", KINDS[type]);
            row.put("newArrivalCount", type == 1 ? items.size() : 0);
            row.put("promotionCount", type == 2 ? items.size() : 0);
            row.put("lastUpdateTimeStr", time(update.getLongValue("time")));
            row.put("unReadCount", update.getLongValue("time") > seen ? items.size() : 0);
            row.put("items", items);
            rows.add(row);
            latest = Math.max(latest, update.getLongValue("time"));
        }
        data.put("shops", rows);
        data.put("hasMore", pageNo * pageSize < shops.size());
        reads(server, user).put(KINDS[type], latest);
        return StubServer.Reply.v1(data);
    }

    private static StubServer.Reply feedDetail(StubServer server, Map<String, String> params) {
        JSONObject feed = feed(server, params.get("feedId"));
        JSONObject data = new JSONObject();
        // a feed no longer there comes back without its id, which the app shows as deleted
        data.put("feedDetail", feed == null ? new JSONObject() : feedOut(server, feed));
        return StubServer.Reply.v1(data);
    }

    /** The feed's comments, newest first, one page. */
    private static StubServer.Reply commentList(StubServer server, Map<String, String> params) {
        int pageNo = number(params.get("pageNo"), 1);
        int pageSize = number(params.get("pageSize"), 20);
        List<JSONObject> comments = comments(server, params.get("feedId"));
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < comments.size() && i < pageNo * pageSize; i++) {
            JSONObject comment = (JSONObject) comments.get(i).clone();
            comment.put("timeStr", time(comment.getLongValue("time")));
            comment.remove("time");
            page.add(comment);
        }
        JSONObject data = new JSONObject();
        data.put("aitaoCommentList", page);
        data.put("count", comments.size());
        data.put("currentPage", pageNo);
        data.put("hasMore", pageNo * pageSize < comments.size());
        return StubServer.Reply.v1(data);
    }

    /** A comment on a feed, or (with replyToCommentId) a reply to one of its comments. */
    private static StubServer.Reply publish(StubServer server, Map<String, String> params, JSONObject user) {
        String content = params.get("content") == null ? "" : params.get("content").trim();
        String feedId = params.get("feedId");
        JSONObject target = null;
        if (number(params.get("replyToCommentId"), 0) != 0) {
            for (JSONObject comment : comments(server, feedId)) {
                if (comment.getString("commentId").equals(params.get("replyToCommentId"))) {
                    target = comment;
                }
            }
        }
        String error = feed(server, feedId) == null ? "动态不存在"
                : content.isEmpty() ? "评论内容不能为空"
                : target == null && params.get("replyToCommentId") != null ? "回复的评论不存在" : null;
        JSONObject data = new JSONObject();
        data.put("bizOpStatus", error == null);
        data.put("errMsg", error == null ? "" : error);
        if (error == null) {
            long id = 0;
            for (Object c : server.db.getJSONArray("comments")) {
                id = Math.max(id, ((JSONObject) c).getLongValue("commentId"));
            }
            JSONObject comment = new JSONObject();
            comment.put("commentId", id + 1);
            comment.put("feedId", Long.parseLong(feedId));
            comment.put("fromUserId", user.getLongValue("userId"));
            comment.put("fromDisplayName", user.getString("nick"));
            comment.put("fromUserIconUrl", user.getString("avatar"));
            comment.put("toUserId", target == null ? 0 : target.getLongValue("fromUserId"));
            comment.put("toDisplayName", target == null ? "" : target.getString("fromDisplayName"));
            comment.put("replyToCommentId", target == null ? 0 : target.getLongValue("commentId"));
            comment.put("type", target == null ? 1 : 2);
            comment.put("content", content);
            comment.put("time", System.currentTimeMillis());
            server.db.getJSONArray("comments").add(comment);
            data.put("publishedCommentId", id + 1);
        }
        return StubServer.Reply.v1(data);
    }

    /** Deletes a comment of the signed-in user. */
    private static StubServer.Reply delete(StubServer server, Map<String, String> params, JSONObject user) {
        JSONObject found = null;
        for (JSONObject comment : comments(server, params.get("feedId"))) {
            if (comment.getString("commentId").equals(params.get("commentId"))) {
                found = comment;
            }
        }
        String error = found == null ? "评论不存在"
                : !found.getString("fromUserId").equals(user.getString("userId")) ? "只能删除自己的评论" : null;
        if (error == null) {
            server.db.getJSONArray("comments").remove(found);
        }
        JSONObject data = new JSONObject();
        data.put("bizOpStatus", error == null);
        data.put("errMsg", error == null ? "" : error);
        return StubServer.Reply.v1(data);
    }

    /** Unread counts of the three tabs: what came since each tab last showed its first page. */
    private static JSONObject unreadCounts(StubServer server, JSONObject user) {
        JSONObject reads = reads(server, user);
        int feeds = 0;
        for (JSONObject feed : followedFeeds(server, user)) {
            feeds += feed.getLongValue("feedId") > reads.getLongValue("feed") ? 1 : 0;
        }
        int[] items = new int[3];
        for (JSONObject shop : followedShops(server, user)) {
            for (int type = 1; type <= 2; type++) {
                JSONObject update = update(server, shop, type);
                if (update != null && update.getLongValue("time") > reads.getLongValue(KINDS[type])) {
                    items[type] += update.getJSONArray("items").size();
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("aitaoUnreadCount", feeds);
        data.put("newUnreadCount", items[1]);
        data.put("promotionUnreadCount", items[2]);
        return data;
    }

    /** A shop's new arrivals (type 1) or promotions (type 2): {time, items}, or null when it has none. */
    private static JSONObject update(StubServer server, JSONObject shop, int type) {
        return type == 1 ? shop.getJSONObject("newArrivals") : Items.promotions(server, shop);
    }

    private static JSONObject reads(StubServer server, JSONObject user) {
        JSONObject reads = server.table("feedReads").getJSONObject(user.getString("userId"));
        if (reads == null) {
            reads = new JSONObject();
            server.table("feedReads").put(user.getString("userId"), reads);
        }
        return reads;
    }

    private static List<JSONObject> followedShops(StubServer server, JSONObject user) {
        JSONArray follows = Shops.follows(server, user.getString("userId"));
        List<JSONObject> shops = new ArrayList<JSONObject>();
        for (Object shop : list(server, "shops")) {
            if (follows.contains(((JSONObject) shop).getString("sellerId"))) {
                shops.add((JSONObject) shop);
            }
        }
        return shops;
    }

    private static List<JSONObject> followedFeeds(StubServer server, JSONObject user) {
        JSONArray follows = Shops.follows(server, user.getString("userId"));
        List<JSONObject> feeds = new ArrayList<JSONObject>();
        for (Object feed : list(server, "feeds")) {
            if (follows.contains(((JSONObject) feed).getString("pubUserId"))) {
                feeds.add((JSONObject) feed);
            }
        }
        feeds.sort((a, b) -> Long.compare(b.getLongValue("feedId"), a.getLongValue("feedId")));
        return feeds;
    }

    private static JSONObject feed(StubServer server, String feedId) {
        for (Object feed : list(server, "feeds")) {
            if (((JSONObject) feed).getString("feedId").equals(feedId)) {
                return (JSONObject) feed;
            }
        }
        return null;
    }

    private static JSONObject feedOut(StubServer server, JSONObject feed) {
        JSONObject out = (JSONObject) feed.clone();
        out.put("displayTime", time(feed.getLongValue("time")));
        out.put("commentCount", comments(server, feed.getString("feedId")).size());
        out.remove("time");
        return out;
    }

    private static List<JSONObject> comments(StubServer server, String feedId) {
        List<JSONObject> comments = new ArrayList<JSONObject>();
        for (Object comment : list(server, "comments")) {
            if (((JSONObject) comment).getString("feedId").equals(feedId)) {
                comments.add((JSONObject) comment);
            }
        }
        comments.sort((a, b) -> Long.compare(b.getLongValue("commentId"), a.getLongValue("commentId")));
        return comments;
    }

    private static JSONArray list(StubServer server, String name) {
        JSONArray list = server.db.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            server.db.put(name, list);
        }
        return list;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
    }

    private static int number(String value, int otherwise) {
        return (int) number(value, (long) otherwise);
    }

    private static long number(String value, long otherwise) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
