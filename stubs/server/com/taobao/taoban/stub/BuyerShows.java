/*
 * Part of the stand-in server (see StubServer): buyer shows. The shows are the seed's
 * "buyerShows" (Street.java serves /buyershow/getBuyershow.htm from them); here a user's likes:
 *  - "likedBuyerShows": userId -> [show id as a string], newest like last. Swiping a card right likes it (the show's
 *    likeCount goes up), left passes it (nothing kept); a delete cancels the like.
 * Every answer is the /v1 form; all of them need a signed-in user.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class BuyerShows implements Endpoints {

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (!path.equals("/buyershow/likeBuyershow.htm") && !path.equals("/buyershow/getLikeBuyershow.htm")
                && !path.equals("/buyershow/cancelLikeBuyershow.htm")) {
            return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        synchronized (server) {
            JSONArray liked = server.table("likedBuyerShows").getJSONArray(user.getString("userId"));
            if (liked == null) {
                liked = new JSONArray();
                server.table("likedBuyerShows").put(user.getString("userId"), liked);
            }
            if (path.equals("/buyershow/getLikeBuyershow.htm")) {
                return likedPage(server, liked, intOf(params.get("pageNum"), 1), intOf(params.get("pageSize"), 20));
            }
            JSONObject show = show(server, params.get("buyershowId"));
            if (show == null) {
                return StubServer.Reply.v1(1, "买家秀不存在", true, null);
            }
            String id = show.getString("id");
            if (path.equals("/buyershow/cancelLikeBuyershow.htm")) {
                if (!liked.remove(id)) {
                    return StubServer.Reply.v1(1, "没有赞过该买家秀", true, null);
                }
                show.put("likeCount", Math.max(0, show.getIntValue("likeCount") - 1));
            } else if ("true".equals(params.get("isLike")) && !liked.contains(id)) {
                liked.add(id);
                show.put("likeCount", show.getIntValue("likeCount") + 1);
            }
            return StubServer.Reply.v1("true");
        }
    }

    /** One page of the liked shows, the newest like first. */
    private static StubServer.Reply likedPage(StubServer server, JSONArray liked, int pageNum, int pageSize) {
        JSONArray list = new JSONArray();
        int from = (Math.max(1, pageNum) - 1) * pageSize;
        for (int i = liked.size() - 1 - from; i >= 0 && list.size() < pageSize; i--) {
            JSONObject show = show(server, liked.getString(i));
            if (show != null) {
                list.add(show);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("count", liked.size());
        data.put("hasMore", from + pageSize < liked.size());
        return StubServer.Reply.v1(data);
    }

    private static JSONObject show(StubServer server, String id) {
        JSONArray all = server.db.getJSONArray("buyerShows");
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static int intOf(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
