/*
 * Feed type with no detail fields. initFeedDetail reads nothing, and getOrder is not overridden
 * here.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * 发现好店的feed
 */
public class FindNiceShopFeed extends TaobanFeed {
    @Override
    public void initFeedDetail(JSONObject obj) {

    }
}
