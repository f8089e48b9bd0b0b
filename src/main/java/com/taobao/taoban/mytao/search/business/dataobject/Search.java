/*
 * Plain public-field record for one shop search result; it has no logic.
 */
package com.taobao.taoban.mytao.search.business.dataobject;

/**
 * 店铺搜索结果的一条
 */
public class Search {
    /** 卖家id */
    public long mUid;
    public long mShopId;
    public String mTitle;
    public String mPicUrl;
    /** 主营 */
    public String mMajorBusiness;
}
