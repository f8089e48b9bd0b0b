/*
 * Plain record for one history row, filled and read by SearchDatabaseHelper.
 */
package com.taobao.taoban.mytao.search.business.dataobject;

/**
 * 一条搜索历史
 */
public class SearchHistory {
    /** 数据库中的行id */
    public long mId;
    public String mText;
    /** 搜索时间(毫秒) */
    public long mTime;
}
