/*
 * Base class of the feed modules. initMessage picks a subclass from the JSON type, fills the
 * shared header fields, then lets the subclass parse its own part through initFeedDetail. A type
 * listed in notH5ModuleType is mapped by reflection to a same-package class named after it. Any
 * other non-empty type becomes Html5ModuleFeed, and an empty type or a failed lookup falls back to
 * UnknownFeed. compareTo sorts feeds by getOrder ascending.
 */
package com.taobao.taoban.model;

import com.taobao.taoban.util.Logger;
import com.taobao.taoban.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class TaobanFeed implements Comparable<TaobanFeed> {
    private static final String FeedClassPackage = "com.taobao.taoban.model.";
    private static final String TAG = "TaobanFeed";

    /**
     * Types that are parsed natively. Each entry needs a same-package feed class with a public
     * no-arg constructor, or it ends up as UnknownFeed.
     */
    private static final List<String> notH5ModuleType = new ArrayList<String>();

    static {
        // 本地化的模块类型
        notH5ModuleType.add("newActivity");
        notH5ModuleType.add("shopNew");
        notH5ModuleType.add("shopPromotion");

        notH5ModuleType.add("aitao");
        notH5ModuleType.add("findNiceShop");
        notH5ModuleType.add("itemTrends");
        notH5ModuleType.add("coin");
        notH5ModuleType.add("lottery");
        //物流
        notH5ModuleType.add("logistics");
    }

    public String title;
    public String subTitle;
    public long lastUpdateTime;
    public String lastUpdateTimeStr;
    public String type;

    public static TaobanFeed initMessage(JSONObject json) {
        String feedType = json.optString("type", "");
        TaobanFeed feed = initFeedFromType(feedType);
        feed.title = json.optString("title");
        feed.subTitle = json.optString("subTitle");
        feed.lastUpdateTime = json.optLong("lastUpdateTime");
        feed.lastUpdateTimeStr = json.optString("lastUpdateTimeStr");
        feed.initFeedDetail(json);
        return feed;
    }

    private static TaobanFeed initFeedFromType(String type) {
        TaobanFeed taobanFeed = null;
        if (!StringUtil.isEmpty(type)) {
            if (notH5ModuleType.contains(type)) {
                // Only the first letter is uppercased; for example, shopNew becomes
                // com.taobao.taoban.model.ShopNewFeed.
                String classType = FeedClassPackage
                        + type.substring(0, 1).toUpperCase() + type.substring(1) + "Feed";
                try {
                    Class<?> clazz = Class.forName(classType);
                    // The class lookup, the instantiation or the cast can each fail. Every failure
                    // is caught and logged, leaving taobanFeed null so that UnknownFeed is used
                    // below.
                    taobanFeed = (TaobanFeed) clazz.newInstance();
                } catch (Exception e) {
                    Logger.d(TAG, "unknown or wrong feed type : " + type);
                }
            } else {
                taobanFeed = new Html5ModuleFeed();
            }
        }

        if (taobanFeed == null) {
            taobanFeed = new UnknownFeed();
        }
        return taobanFeed;
    }

    /*
     * sub class should implement this
     */
    public abstract void initFeedDetail(JSONObject json);

    protected int getOrder() {
        return 0;
    }

    @Override
    public int compareTo(TaobanFeed another) {
        int next = getOrder();
        int another1 = another.getOrder();
        // Compares explicitly instead of subtracting, so extreme order values cannot overflow; for
        // example, -10 against 0 gives -1.
        return next > another1 ? 1 : (next < another1 ? -1 : 0);
    }

}
