/*
 * Part of the stand-in server (see StubServer): routes each request to the endpoint that
 * answers it, working on the server's in-memory data.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

class Gateway {

    /** The areas, asked in this order. */
    private static final Endpoints[] AREAS = {
            new Api3(), new Login(), new Street(), new Shops(), new ShopDetail(), new Items(), new Feeds(),
            new Search(), new MyTao(), new Favorites(), new Logistics(), new Cart(), new Orders(), new BuyerShows(),
            new Coins(), new Settings(), new H5(), new Push(), new Scan(), new Pictures(),
    };

    private final StubServer server;

    Gateway(StubServer server) {
        this.server = server;
    }

    StubServer.Reply answer(String path, Map<String, String> params) {
        if (path.equals("/rest/api3.do")) {
            return api3(params);
        }
        if (path.startsWith("/rest/")) {
            return stats(path, params);
        }
        JSONObject user = server.userOf(params.get("sid"));
        for (Endpoints area : AREAS) {
            StubServer.Reply reply = area.http(server, path, params, user);
            if (reply != null) {
                return reply;
            }
        }
        return StubServer.Reply.status(404, "no such endpoint: " + path);
    }

    /**
     * The api3 gateway: checks the request's sign with the shared key and secret, then answers
     * the named API as {"api","v","ret":["CODE::message"],"data":{...}}.
     */
    private StubServer.Reply api3(Map<String, String> params) {
        String api = params.get("api");
        JSONObject answer = new JSONObject();
        answer.put("api", api);
        answer.put("v", params.get("v"));
        JSONObject data = new JSONObject();
        answer.put("data", data);
        String ret;
        JSONObject in = params.get("data") == null ? new JSONObject() : JSON.parseObject(params.get("data"));
        String sid = params.get("sid") != null ? params.get("sid") : in.getString("sid");
        JSONObject session = server.sessionOf(sid);
        if (sid != null && !sid.isEmpty() && session == null) {
            // a sid the server no longer knows: the session is over, whatever the sign
            ret = "ERR_SID_INVALID::SESSION过期";
        } else if (!Signature.valid(params, session == null ? null : session.getString("ecode"))) {
            ret = "FAIL_SYS_ILLEGAL_SIGN::非法签名";
        } else {
            ret = null;
            JSONObject user = server.userOf(sid);
            for (int i = 0; i < AREAS.length && ret == null; i++) {
                ret = AREAS[i].api3(server, api, in, params, user, data);
            }
            if (ret == null) {
                ret = "FAIL_SYS_API_NOT_FOUNDED::API不存在";
            }
        }
        JSONArray rets = new JSONArray();
        rets.add(ret);
        answer.put("ret", rets);
        return StubServer.Reply.json(answer);
    }

    /** Usage statistics: keeps what it receives, listed under "stats" in the data. */
    private StubServer.Reply stats(String path, Map<String, String> params) {
        JSONObject answer = new JSONObject();
        answer.put("t", System.currentTimeMillis());
        if (path.equals("/rest/ur") || path.equals("/rest/er")) {
            JSONArray stats = server.db.getJSONArray("stats");
            if (stats == null) {
                stats = new JSONArray();
                server.db.put("stats", stats);
            }
            String body = params.get(StubServer.BODY);
            if (path.equals("/rest/er")) {
                stats.add(body);
            } else if (body != null) {
                // 4 bytes of CRC32, then each record as a 4-byte big-endian length and UTF-8 text
                byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
                for (int i = 4; i + 4 <= bytes.length; ) {
                    int length = ((bytes[i] & 0xff) << 24) | ((bytes[i + 1] & 0xff) << 16)
                            | ((bytes[i + 2] & 0xff) << 8) | (bytes[i + 3] & 0xff);
                    stats.add(new String(bytes, i + 4, length, StandardCharsets.UTF_8));
                    i += 4 + length;
                }
            }
        }
        return StubServer.Reply.json(answer);
    }
}
