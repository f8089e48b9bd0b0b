/*
 * Reads one H5 link from the key "lotteryH5PageUrl" and ranks this feed with order value 3000, the
 * same as Html5ModuleFeed.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * 优惠券活动信息
 *
 *
 */
public class LotteryFeed extends TaobanFeed{

    /**
     * h5链接
     */
    public String url;
    @Override
    public void initFeedDetail(JSONObject obj) {
        url = obj.optString("lotteryH5PageUrl");
    }

    @Override
    public int getOrder() {
        return 3000;
    }
}
