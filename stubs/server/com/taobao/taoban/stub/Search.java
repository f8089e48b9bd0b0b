/*
 * Part of the stand-in server (see StubServer): the shop search API, api3
 * "com.taobao.search.api.searchShop" v1.0: data {sid, search, page_num (from 1), page_size} ->
 * data {num (all matches), list: [{uid, id, title, picUrl (a path on the image host), pureKeyBiz}]}.
 * Searches the seeded "shops" by name or main business ("mainBusiness").
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Search implements Endpoints {

    static final String API = "com.taobao.search.api.searchShop";

    @Override
    public String api3(StubServer server, String api, JSONObject in, Map<String, String> params, JSONObject user,
            JSONObject out) {
        if (!API.equals(api)) {
            return null;
        }
        String search = in.getString("search");
        int pageNum = in.getIntValue("page_num");
        int pageSize = in.getIntValue("page_size");
        if (search == null || search.trim().isEmpty() || pageNum < 1 || pageSize < 1) {
            return "ERR_PARAM::参数错误";
        }
        String word = search.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (server) {
            for (Object o : server.db.getJSONArray("shops")) {
                JSONObject shop = (JSONObject) o;
                String biz = shop.getString("mainBusiness");
                if (shop.getString("name").toLowerCase(Locale.ROOT).contains(word)
                        || biz != null && biz.toLowerCase(Locale.ROOT).contains(word)) {
                    found.add(shop);
                }
            }
        }
        JSONArray list = new JSONArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < found.size() && i < from + pageSize; i++) {
            JSONObject shop = found.get(i);
            JSONObject row = new JSONObject();
            row.put("uid", shop.getLongValue("sellerId"));
            row.put("id", shop.getLongValue("shopId"));
            row.put("title", shop.getString("name"));
            String icon = shop.getString("icon");
            row.put("picUrl", icon == null ? "" : URI.create(icon).getPath());
            row.put("pureKeyBiz", shop.getString("mainBusiness") == null ? "" : shop.getString("mainBusiness"));
            list.add(row);
        }
        out.put("num", found.size());
        out.put("list", list);
        return Api3.SUCCESS;
    }
}
