/*
 * Part of the stand-in server (see StubServer): the H5 pages and the windvane rules.
 *
 * Pages (/h5/buy.htm?itemId, /h5/rate.htm?orderId, /h5/cancelOrder.htm?orderId&orderType,
 * /h5/cartOrder.htm?cartIds): a small page for the signed-in user (sid) that shows the ids it was
 * given with their items, and calls one hybrid:// bridge method (the answer goes to WindVane.onSuccess/
 * onFailure of windvane.js, a resource the app serves from its yyz.zip by the cache rule). /tback.htm is
 * the back link; my-tao's lottery and the gold page's lottery and lady pages (PLAIN) only say what
 * they are. Data: "h5" {jsInfo: key -> script, cacheRule, urlRule, wapPlugins: module -> page
 * path} for /v1/activity/getJSInfo.do and the three windvane rule APIs.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.taobao.taoban.util.Constant;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class H5 implements Endpoints {

    /** Pages that only say what they are: my-tao's lottery, the gold page's lottery and lady pages. */
    private static final Map<String, String> PLAIN = Map.of("/lottery/h5/app.html", "淘宝彩票",
            "/vip/choujiang.htm", "淘金币抽奖", "/vip/lady.html", "魅力淘女郎");

    /** The windvane rules: the cache rule, the URL filter rule and a wap plugin's target page (data f). */
    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        JSONObject h5 = server.db.getJSONObject("h5");
        switch (api) {
        case "mtop.taobao.windvane.getCacheRule":
            out.putAll(h5.getJSONObject("cacheRule"));
            return "SUCCESS::调用成功";
        case "com.taobao.windvane.urlRule":
            out.putAll(h5.getJSONObject("urlRule"));
            return "SUCCESS::调用成功";
        case "com.taobao.windvane.waplugin":
            String page = h5.getJSONObject("wapPlugins").getString(in.getString("f"));
            if (page == null) {
                return "FAIL_MODULE_NOT_FOUND::组件不存在";
            }
            out.put("t", Constant.H5_HOST + page);
            return "SUCCESS::调用成功";
        default:
            return null;
        }
    }

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (path.equals("/v1/activity/getJSInfo.do")) {
            String script = server.db.getJSONObject("h5").getJSONObject("jsInfo").getString(params.get("key"));
            return script == null ? StubServer.Reply.v1(1, "无此脚本", true, null) : StubServer.Reply.v1(script);
        }
        if (path.equals("/tback.htm")) {
            return page("返回", "");
        }
        if (PLAIN.containsKey(path)) {
            return page(PLAIN.get(path), "<p>" + PLAIN.get(path) + "</p>");
        }
        if (!path.startsWith("/h5/")) {
            return null;
        }
        if (user == null) {
            return page("请先登录", "");
        }
        StringBuilder body = new StringBuilder();
        String call;
        switch (path) {
        case "/h5/buy.htm":
            body.append(line("itemId", params.get("itemId"))).append(item(server, params.get("itemId")));
            call = "Base:1/isWindVaneSDK?%7B%22v%22%3A%222.0.0%22%7D";
            break;
        case "/h5/cartOrder.htm":
            body.append(line("cartIds", params.get("cartIds")));
            JSONObject cart = server.db.getJSONObject("carts").getJSONObject(user.getString("userId"));
            JSONArray entries = cart == null ? new JSONArray() : cart.getJSONArray("entries");
            for (String cartId : String.valueOf(params.get("cartIds")).split(",")) {
                for (int i = 0; i < entries.size(); i++) {
                    if (cartId.equals(entries.getJSONObject(i).getString("cartId"))) {
                        body.append(item(server, entries.getJSONObject(i).getString("itemId")));
                    }
                }
            }
            call = "Base:2/isWindVaneSDK?%7B%22v%22%3A%222.4.1%22%7D";
            break;
        case "/h5/rate.htm":
        case "/h5/cancelOrder.htm":
            body.append(line("orderId", params.get("orderId")));
            if (path.equals("/h5/cancelOrder.htm")) {
                body.append(line("orderType", params.get("orderType")));
            }
            JSONObject order = order(server, user, params.get("orderId"));
            if (order == null) {
                return page("无此订单", body.toString());
            }
            for (int i = 0; i < order.getJSONArray("items").size(); i++) {
                body.append(item(server, order.getJSONArray("items").getJSONObject(i).getString("itemId")));
            }
            call = "WVCookie:3/read?" + URLEncoder.encode("{\"url\":\"" + Constant.H5_HOST + "/h5/\"}", StandardCharsets.UTF_8);
            break;
        default:
            return null;
        }
        body.append("<p id=\"answer\"></p><script src=\"http://res.example/h5/windvane.js\"></script>"
                + "<script>location.href='hybrid://" + call + "';</script>");
        return page(path.substring(4), body.toString());
    }

    private static String line(String name, String value) {
        return "<p>" + name + ": " + value + "</p>";
    }

    private static String item(StubServer server, String itemId) {
        JSONObject item = Items.item(server, itemId);
        return item == null ? "" : "<p>" + item.getString("title") + " ¥" + item.getString("price") + "</p>";
    }

    private static JSONObject order(StubServer server, JSONObject user, String orderId) {
        JSONArray orders = server.db.getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getString("orderId").equals(orderId) && order.getString("userId").equals(user.getString("userId"))) {
                return order;
            }
        }
        return null;
    }

    private static StubServer.Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        return new StubServer.Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
