/*
 * Parcelable pair of a display name and a URL, written to a Parcel as two strings in that order.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝贝趋势的一个分类标签: 显示名和对应的页面地址
 */
public class TrendType implements Parcelable {

    public String displayName;

    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // TrendTypeCreator reads displayName then url.
        dest.writeString(displayName);
        dest.writeString(url);
    }

    /**
     * Android unparceling looks this field up by the name CREATOR, so it must keep that name.
     */
    public static final Creator<TrendType> CREATOR = new TrendTypeCreator();
}
