/*
 * Keeps an ordered list of activities, each an image URL and an H5 URL, on top of NewPromShopInfo.
 * addActivity appends; the indexed getters clamp too-large indexes to the last entry.
 */
package com.taobao.taoban.aitao.model;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoActivity extends NewPromShopInfo {
    List<Activity> list = new ArrayList<Activity>();

    public void addActivity(String imgUrl, String h5Url) {
        Activity activity = new Activity();
        activity.imgUrl = imgUrl;
        activity.h5Url = h5Url;
        list.add(activity);
    }

    public int size() {
        return list.size();
    }

    public String getImgUrl(int index) {
        int size = list.size();
        // Index 5 on a list of 3 reads entry 2; on an empty list the index becomes -1 and get
        // throws, and negative indexes are not clamped.
        if (index >= size) {
            index = size - 1;
        }
        return list.get(index).imgUrl;
    }

    public String getH5Url(int index) {
        int size = list.size();
        if (index >= size) {
            index = size - 1;
        }
        return list.get(index).h5Url;
    }

    /**
     * Both URLs default to an empty string, not null.
     */
    private class Activity {
        String imgUrl = "";
        String h5Url = "";
    }
}
