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
        if (!Signature.valid(params)) {
            ret = "FAIL_SYS_ILLEGAL_SIGN::非法签名";
        } else {
            JSONObject in = params.get("data") == null ? new JSONObject() : JSON.parseObject(params.get("data"));
            ret = Api3.call(server, api, in, params, data);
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
