/*
 * Reads an H5 page link, an icon link and a banner link from the feed JSON, and ranks this feed
 * with order value 3000.
 */
package com.taobao.taoban.model;

import org.json.JSONObject;

/**
 * H5模块feed
 */
public class Html5ModuleFeed extends TaobanFeed{
    /**
     * H5页面链接
     */
    public String h5PageUrl;

    /**
     * 图标链接
     */
    public String iconUrl;

    /**
     * banner图片链接（可能不存在）
     */
    public String bannerUrl;
    @Override
    public void initFeedDetail(JSONObject obj) {
        h5PageUrl =  obj.optString("h5PageUrl");
        // The icon link comes from the key "icon". An absent banner gives an empty string, not
        // null.
        iconUrl = obj.optString("icon");
        bannerUrl = obj.optString("bannerUrl");
    }

    @Override
    public int getOrder() {
        return 3000;
    }
}
