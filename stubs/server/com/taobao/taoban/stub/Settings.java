/*
 * Part of the stand-in server (see StubServer): settings, push switches, feedback, plugins and the version check.
 *
 * Data: "clientVersion" (the version on offer {version, force, updateMsg, upgradeUrl}: a version above the
 * client's versionStr is newer, forced when force is set; tests change it), "pushSettings" (userId ->
 * {noDisturbing, acceptPushType: bit 1 淘金币, bit 2 新店, bit 4 物流}), "plugins" (the plugin list;
 * fix = always subscribed), "pluginSubscriptions" (userId -> [pluginId string]) and "feedbacks" (posted texts).
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

class Settings implements Endpoints {

    private static final List<String> PATHS = Arrays.asList("/v1/user/getBaseUserInfo.do", "/v1/user/setPushTime.do",
            "/v1/user/setAcceptPush.do", "/v1/client/commentTaoban.do",
            "/pluginsubscribe/json/getPluginSubscribeList.htm", "/pluginsubscribe/json/subscribePluginExcutor.htm");

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (path.equals("/v1/client/checkClientVersion.do")) {
            return checkVersion(server, params.get("versionStr"));
        }
        if (!PATHS.contains(path)) {
            return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        String userId = user.getString("userId");
        synchronized (server) {
            switch (path) {
                case "/v1/user/getBaseUserInfo.do":
                    JSONObject info = new JSONObject(push(server, userId));
                    info.put("nick", user.getString("nick"));
                    return StubServer.Reply.v1(info);
                case "/v1/user/setPushTime.do":
                    if (!"0".equals(params.get("isSet")) && !"1".equals(params.get("isSet"))) {
                        return done(false, "参数错误");
                    }
                    push(server, userId).put("noDisturbing", "1".equals(params.get("isSet")));
                    return done(true, "");
                case "/v1/user/setAcceptPush.do":
                    return acceptPush(push(server, userId), params.get("pushType"), params.get("isAccept"));
                case "/v1/client/commentTaoban.do":
                    return feedback(server, userId, params.get("content"));
                case "/pluginsubscribe/json/getPluginSubscribeList.htm":
                    return pluginList(server, userId);
                default: // subscribePluginExcutor.htm
                    return subscribe(server, userId, params.get("pluginId"), params.get("status"));
            }
        }
    }

    private static StubServer.Reply checkVersion(StubServer server, String clientVersion) {
        JSONObject offer = server.table("clientVersion");
        if (clientVersion == null || offer.getString("version") == null) {
            return StubServer.Reply.v1(1, "参数错误", true, null);
        }
        boolean newer = compare(offer.getString("version"), clientVersion) > 0;
        JSONObject data = new JSONObject();
        data.put("hasNewVersion", newer);
        data.put("forceVersion", newer && offer.getBooleanValue("force"));
        if (newer) {
            data.put("updateMsg", offer.getString("updateMsg"));
            data.put("upgradeUrl", offer.getString("upgradeUrl"));
        }
        return StubServer.Reply.v1(data);
    }

    /** Compares dotted versions part by part as numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The user's push settings; a user never set gets everything on and no quiet hours. */
    private static JSONObject push(StubServer server, String userId) {
        JSONObject all = server.table("pushSettings");
        JSONObject mine = all.getJSONObject(userId);
        if (mine == null) {
            mine = new JSONObject();
            mine.put("noDisturbing", false);
            mine.put("acceptPushType", 7);
            all.put(userId, mine);
        }
        return mine;
    }

    private static StubServer.Reply acceptPush(JSONObject push, String pushType, String isAccept) {
        int type;
        try {
            type = Integer.parseInt(pushType);
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > 3 || !("0".equals(isAccept) || "1".equals(isAccept))) {
            return done(false, "参数错误");
        }
        int bit = 1 << (type - 1);
        int types = push.getIntValue("acceptPushType");
        push.put("acceptPushType", "1".equals(isAccept) ? types | bit : types & ~bit);
        return done(true, "");
    }

    private static StubServer.Reply feedback(StubServer server, String userId, String content) {
        if (content == null || content.trim().isEmpty()) {
            return done(false, "意见内容不能为空");
        }
        JSONArray feedbacks = server.db.getJSONArray("feedbacks");
        if (feedbacks == null) {
            feedbacks = new JSONArray();
            server.db.put("feedbacks", feedbacks);
        }
        JSONObject feedback = new JSONObject();
        feedback.put("userId", userId);
        feedback.put("content", content);
        feedback.put("time", System.currentTimeMillis());
        feedbacks.add(feedback);
        return done(true, "");
    }

    /** The user's subscribed plugin ids (a fixed plugin counts as subscribed without being listed). */
    private static JSONArray subscriptions(StubServer server, String userId) {
        JSONObject all = server.table("pluginSubscriptions");
        JSONArray mine = all.getJSONArray(userId);
        if (mine == null) {
            mine = new JSONArray();
            all.put(userId, mine);
        }
        return mine;
    }

    private static StubServer.Reply pluginList(StubServer server, String userId) {
        JSONArray subscribed = subscriptions(server, userId);
        JSONArray subscribe = new JSONArray();
        JSONArray unSubscribe = new JSONArray();
        JSONArray plugins = server.db.getJSONArray("plugins");
        for (int i = 0; plugins != null && i < plugins.size(); i++) {
            JSONObject plugin = new JSONObject(plugins.getJSONObject(i));
            boolean on = plugin.getBooleanValue("fix") || subscribed.contains(plugin.getString("pluginId"));
            plugin.put("subscribe", on);
            (on ? subscribe : unSubscribe).add(plugin);
        }
        JSONObject data = new JSONObject();
        data.put("subscribe", subscribe);
        data.put("unSubscribe", unSubscribe);
        return StubServer.Reply.v1(data);
    }

    /** status 1 subscribes, 0 unsubscribes; a fixed or unknown plugin is refused (retVal false). */
    private static StubServer.Reply subscribe(StubServer server, String userId, String pluginId, String status) {
        JSONObject plugin = null;
        JSONArray plugins = server.db.getJSONArray("plugins");
        for (int i = 0; plugins != null && i < plugins.size(); i++) {
            if (plugins.getJSONObject(i).getString("pluginId").equals(pluginId)) {
                plugin = plugins.getJSONObject(i);
            }
        }
        JSONObject data = new JSONObject();
        boolean ok = plugin != null && !plugin.getBooleanValue("fix") && ("0".equals(status) || "1".equals(status));
        if (ok) {
            JSONArray subscribed = subscriptions(server, userId);
            subscribed.remove(pluginId);
            if ("1".equals(status)) {
                subscribed.add(pluginId);
            }
        }
        data.put("retVal", ok);
        return StubServer.Reply.v1(data);
    }

    private static StubServer.Reply done(boolean success, String msg) {
        JSONObject data = new JSONObject();
        data.put("success", success);
        data.put("msg", msg);
        return StubServer.Reply.v1(data);
    }
}
