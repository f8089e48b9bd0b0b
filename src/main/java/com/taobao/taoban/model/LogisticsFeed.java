/*
 * Reads an unread order count and the latest item's link, name and order status from the feed
 * JSON, and ranks this feed with order value 30. Missing keys give 0 or empty strings.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * 物流Feed
 *
 */
public class LogisticsFeed extends TaobanFeed {
    public int unreadTotalOrderCount;

    public String auctionUrl;
    
    public String auctionName;

    public String orderStatus;

    @Override
    public void initFeedDetail(JSONObject obj) {
        unreadTotalOrderCount = obj.optInt("unreadTotalOrderCount");
        auctionUrl = obj.optString("auctionUrl");
        auctionName = obj.optString("auctionName");
        orderStatus = obj.optString("orderStatus");
    }

    @Override
    public int getOrder() {
        return 30;
    }
}
