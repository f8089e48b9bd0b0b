/*
 * Part of the stand-in server (see StubServer): gold coins and their daily claim.
 *
 * Data: "coins": userId -> {coinSum, coinToday (the daily claim), coinTomorrow, randomCoinGranted,
 * claimedOn (the server's date of the last daily claim)}. The daily claim asks for a check code
 * kept in Login's table "checkCodes" under the sid ({code}), which Login's /checkcode/image.do?sid= draws.
 * Answers of getDailyCoin.do carry the app's grantStatus: 1 granted, 2 nothing left to claim today,
 * 4 show the check code, 5 wrong check code (a new one is drawn); their friendNum counts the other
 * users who claimed today. My-tao's coin line (MyTao) tells what today's or, once claimed, tomorrow's
 * claim gives.
 */
package com.taobao.taoban.stub;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Map;

class Coins implements Endpoints {

    private final SecureRandom random = new SecureRandom();

    @Override
    public StubServer.Reply http(StubServer server, String path, Map<String, String> params, JSONObject user) {
        if (!path.equals("/v1/coin/getCoinInfo.do") && !path.equals("/v1/coin/getDailyCoin.do")) {
            return null;
        }
        if (user == null) {
            return StubServer.Reply.v1(1, "请先登录", false, null);
        }
        synchronized (server) {
            JSONObject coins = of(server, user.getString("userId"));
            boolean granted = claimedToday(coins);
            JSONObject data = new JSONObject();
            data.put("coinSum", coins.getIntValue("coinSum"));
            data.put("coinToday", coins.getIntValue("coinToday"));
            data.put("coinTomorrow", coins.getIntValue("coinTomorrow"));
            if (path.equals("/v1/coin/getCoinInfo.do")) {
                data.put("dailyCoinGranted", granted);
                data.put("randomCoinGranted", coins.getBooleanValue("randomCoinGranted"));
                return StubServer.Reply.v1(data);
            }
            data.put("friendNum", othersClaimedToday(server, user.getString("userId")));
            data.put("grantStatus", claim(server, coins, granted, params));
            data.put("coinSum", coins.getIntValue("coinSum"));
            return StubServer.Reply.v1(data);
        }
    }

    /** A user's coins, made empty when the data has none. */
    static JSONObject of(StubServer server, String userId) {
        JSONObject coins = server.table("coins").getJSONObject(userId);
        if (coins == null) {
            coins = new JSONObject();
            server.table("coins").put(userId, coins);
        }
        return coins;
    }

    static boolean claimedToday(JSONObject coins) {
        return LocalDate.now().toString().equals(coins.getString("claimedOn"));
    }

    /** My-tao's coin line: what the daily claim gives today, or tomorrow once today's is claimed. */
    static String line(JSONObject coins) {
        return claimedToday(coins) ? "明天可领" + coins.getIntValue("coinTomorrow") + "个淘金币"
                : "今天可领" + coins.getIntValue("coinToday") + "个淘金币";
    }

    /** The other users who claimed today (the data keeps no friend lists). */
    private static int othersClaimedToday(StubServer server, String userId) {
        int count = 0;
        for (String other : server.table("coins").keySet()) {
            count += !other.equals(userId) && claimedToday(server.table("coins").getJSONObject(other)) ? 1 : 0;
        }
        return count;
    }

    /** The daily claim: the coins are added once a day, after the sid's check code is typed right. */
    private int claim(StubServer server, JSONObject coins, boolean granted, Map<String, String> params) {
        if (granted) {
            return 2;
        }
        String sid = params.get("sid");
        JSONObject check = server.table("checkCodes").getJSONObject(sid);
        String typed = params.get("checkCode");
        if (typed == null || check == null || !check.getString("code").equals(typed.trim())) {
            check = new JSONObject();
            check.put("code", String.format("%04d", random.nextInt(10000)));
            server.table("checkCodes").put(sid, check);
            return typed == null ? 4 : 5;
        }
        server.table("checkCodes").remove(sid);
        coins.put("coinSum", coins.getIntValue("coinSum") + coins.getIntValue("coinToday"));
        coins.put("claimedOn", LocalDate.now().toString());
        return 1;
    }
}
