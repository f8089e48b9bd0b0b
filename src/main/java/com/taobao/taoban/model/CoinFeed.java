/*
 * Reads the sign-in state as an int and a detail string from the feed JSON, and ranks this feed
 * with order value 40.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * 淘贝signFeed
 *
 */
public class CoinFeed extends TaobanFeed {
    /**
     * 今天是否签到过
     */
    public int hasDraw;

    /**
     * 淘贝颁发信息
     */
    public String coinDetailInfo;

    /**
     * Any nonzero value counts as signed in, so 1 and 2 both give true, while a missing key (0)
     * gives false.
     */
    public boolean hasDraw() {
        return hasDraw != 0;
    }
    @Override
    public void initFeedDetail(JSONObject obj) {
        hasDraw = obj.optInt("hasDraw");
        coinDetailInfo = obj.optString("coinDetailInfo");
    }

    @Override
    public int getOrder() {
        return 40;
    }

}
