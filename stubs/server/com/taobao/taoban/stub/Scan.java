/*
 * Part of the stand-in server (see StubServer): scan lookups and photo uploads.
 *  - getSellerIdByShopId: the seller of a seeded shop ("shops").
 *  - /v1/scan/search.do?type=barcode&q=: the seeded products ("scanProducts") with that barcode,
 *    each with the others of its category as similarItems; the stand-in recognizes no pictures
 *    (type=image answers no products).
 *  - picTrans ("picTrans": codes a PC page shows, {qrid, bizToken, created ms, uploads}): a code
 *    times out TIMEOUT_MS after it was made; an upload is stored ("picUploads") and reported done
 *    by picUploadSuccess, which adds its files to the code's uploads; the upload's bytes are served
 *    at /bao/uploaded/<userId>/<n>.jpg (the app reports the path after its "bao/uploaded" marker).
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Scan implements Endpoints {

    static final long TIMEOUT_MS = 10 * 60 * 1000L;

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (path.startsWith("/bao/uploaded/")) {
            return MyTao.uploaded(server, "picUploads", path);
        }
        switch (path) {
            case "/v1/shop/getSellerIdByShopId.do":
                for (Object shop : server.db.getJSONArray("shops")) {
                    if (((JSONObject) shop).getString("shopId").equals(params.get("shopId"))) {
                        return StubServer.Reply.v1(((JSONObject) shop).getString("sellerId"));
                    }
                }
                return StubServer.Reply.v1(1, "店铺不存在", true, null);
            case "/v1/scan/search.do":
                return StubServer.Reply.json(search(server, params));
            case "/v1/picTrans/checkTimeOut.do":
                return StubServer.Reply.v1(code(server, params) != null);
            case "/v1/picTrans/upload.do": {
                JSONObject answer = new JSONObject();
                String file = params.get("file" + Multipart.BYTES);
                if (user == null || file == null || file.isEmpty()) {
                    answer.put("success", false);
                    answer.put("message", user == null ? "请先登录" : "没有图片");
                    return StubServer.Reply.json(answer);
                }
                JSONArray uploads = server.table("picUploads").getJSONArray(user.getString("userId"));
                if (uploads == null) {
                    uploads = new JSONArray();
                    server.table("picUploads").put(user.getString("userId"), uploads);
                }
                uploads.add(file);
                JSONObject pic = new JSONObject();
                pic.put("url", server.host() + "/bao/uploaded/" + user.getString("userId") + "/" + uploads.size() + ".jpg");
                answer.put("success", true);
                answer.put("pics", new JSONArray().fluentAdd(pic));
                return StubServer.Reply.json(answer);
            }
            case "/v1/picTrans/picUploadSuccess.do": {
                JSONObject code = code(server, params);
                if (code == null || params.get("files") == null) {
                    return StubServer.Reply.v1(1, "操作超时", true, null);
                }
                code.getJSONArray("uploads").add(params.get("files"));
                return StubServer.Reply.v1(true);
            }
            default:
                return null;
        }
    }

    /** The picTrans code of the request's qrid and bizToken, or null when unknown or timed out. */
    private static JSONObject code(StubServer server, Map<String, String> params) {
        for (Object o : server.db.getJSONArray("picTrans")) {
            JSONObject code = (JSONObject) o;
            if (code.getString("qrid").equals(params.get("qrid")) && code.getString("bizToken").equals(params.get("bizToken"))) {
                return System.currentTimeMillis() - code.getLongValue("created") > TIMEOUT_MS ? null : code;
            }
        }
        return null;
    }

    private static JSONArray search(StubServer server, Map<String, String> params) {
        JSONArray found = new JSONArray();
        JSONArray products = server.db.getJSONArray("scanProducts");
        for (Object o : products) {
            JSONObject product = (JSONObject) o;
            if ("barcode".equals(params.get("type")) && product.getString("barcode").equals(params.get("q"))) {
                JSONObject result = (JSONObject) product.clone();
                JSONArray similar = new JSONArray();
                for (Object other : products) {
                    if (other != product && product.getString("category").equals(((JSONObject) other).getString("category"))) {
                        similar.add(other);
                    }
                }
                result.put("similarItems", similar);
                found.add(result);
            }
        }
        return found;
    }
}
