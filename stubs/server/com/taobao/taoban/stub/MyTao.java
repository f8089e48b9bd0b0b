/*
 * Part of the stand-in server (see StubServer): the my-tao home: user info, counts, banner and the avatar upload.
 *
 * Data it uses (seed.json):
 *  - "myTao": userId -> {rateNum, trade:{toPayBiz, hasPaid, toConfirmBiz, toComment}, banner}.
 *    The trade counts are used only while the data has no "orders"; with them (the orders area's: [{userId,
 *    statusId, ...}], statusId as the app's OrderStatusId: 0 to pay, 6 to ship, 1 to confirm, 7 to rate)
 *    the counts are those of the user's orders.
 *  - "logistics" (the logistics area's): the unread logistics count is Logistics.unreadOrders of the user.
 *  - "coins": the coin line is Coins.line of the user's coins.
 *  - "users": the user's "avatar" is the picture of the last upload; the upload's bytes are served at
 *    /avatar/<userId>/<n>.jpg, with or without the app's size suffixes ("avatars": userId -> [ISO-8859-1
 *    text of each upload], newest last).
 *
 * /v1 answers for a user answer "not signed in" (success 1, isLogin 0) without a session; the api3
 * getUserInfo answers ERR_SID_INVALID.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class MyTao implements Endpoints {

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        if (!"com.taobao.client.user.getUserInfo".equals(api)) {
            return null;
        }
        if (user == null) {
            return "ERR_SID_INVALID::SESSION过期";
        }
        synchronized (server) {
            JSONObject mine = mine(server, user.getString("userId"));
            out.put("rateNum", mine.getString("rateNum"));
            JSONObject trade = new JSONObject();
            JSONArray orders = server.db.getJSONArray("orders");
            JSONObject seeded = mine.getJSONObject("trade") == null ? new JSONObject() : mine.getJSONObject("trade");
            String[] names = {"toPayBiz", "hasPaid", "toConfirmBiz", "toComment"};
            int[] statusIds = {0, 6, 1, 7};
            for (int i = 0; i < names.length; i++) {
                trade.put(names[i], orders == null ? seeded.getString(names[i])
                        : String.valueOf(count(orders, user.getString("userId"), statusIds[i])));
            }
            out.put("trade", trade);
        }
        return "SUCCESS::调用成功";
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (path.startsWith("/avatar/")) {
            return uploaded(server, "avatars", path);
        }
        switch (path) {
            case "/v1/mytaobao/getInfo.do":
            case "/v1/activity/getUserBannerUrl.do":
            case "/v1/user/setAvator.do":
                break;
            default:
                return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        synchronized (server) {
            JSONObject mine = mine(server, user.getString("userId"));
            switch (path) {
                case "/v1/mytaobao/getInfo.do":
                    JSONObject data = new JSONObject();
                    JSONObject coin = new JSONObject();
                    coin.put("coinDetailInfo", Coins.line(Coins.of(server, user.getString("userId"))));
                    data.put("coin", coin);
                    JSONObject logistics = new JSONObject();
                    logistics.put("unreadTotalOrderCount", Logistics.unreadOrders(server, user.getString("userId")));
                    data.put("logistics", logistics);
                    data.put("lotteryH5PageUrl", System.getProperty("taoban.host") + "/lottery/h5/app.html?mode=hybrid");
                    return StubServer.Reply.v1(data);
                case "/v1/activity/getUserBannerUrl.do":
                    return StubServer.Reply.v1(mine.getString("banner"));
                default:
                    return setAvatar(server, user, params);
            }
        }
    }

    /** Keeps the uploaded picture as the user's avatar and answers its address. */
    private static StubServer.Reply setAvatar(StubServer server, JSONObject user, Map<String, String> params) {
        String bytes = params.get("avator" + Multipart.BYTES);
        JSONObject data = new JSONObject();
        if (bytes == null || bytes.isEmpty()) {
            data.put("success", false);
            return StubServer.Reply.v1(data);
        }
        String userId = user.getString("userId");
        JSONArray uploads = server.table("avatars").getJSONArray(userId);
        if (uploads == null) {
            uploads = new JSONArray();
            server.table("avatars").put(userId, uploads);
        }
        uploads.add(bytes);
        String url = System.getProperty("taoban.host") + "/avatar/" + userId + "/" + uploads.size() + ".jpg";
        user.put("avatar", url);
        data.put("success", true);
        data.put("avator", url);
        return StubServer.Reply.v1(data);
    }

    /** An uploaded picture, .../<userId>/<n>.jpg, kept in a table of userId -> uploads. */
    static StubServer.Reply uploaded(StubServer server, String table, String path) {
        String[] parts = Pictures.withoutSuffix(path).split("/");
        int last = parts.length - 1;
        synchronized (server) {
            JSONArray uploads = last >= 2 ? server.table(table).getJSONArray(parts[last - 1]) : null;
            int n = last >= 2 ? Integer.parseInt(parts[last].replace(".jpg", "")) : 0;
            if (uploads == null || n < 1 || n > uploads.size()) {
                return StubServer.Reply.status(404, "no such picture: " + path);
            }
            return new StubServer.Reply(200, "image/jpeg",
                    uploads.getString(n - 1).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static JSONObject mine(StubServer server, String userId) {
        JSONObject mine = server.table("myTao").getJSONObject(userId);
        return mine == null ? new JSONObject() : mine;
    }

    private static int count(JSONArray orders, String userId, int statusId) {
        int count = 0;
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (userId.equals(order.getString("userId")) && order.getIntValue("statusId") == statusId) {
                count++;
            }
        }
        return count;
    }
}
