/*
 * Describes a shop with its seller and shop ids, name, icon, item picture URLs, item summaries and
 * a subscribe flag, and fastjson fills shopName from the key "name". writeToParcel writes the
 * fields in a fixed order for the CREATOR side to read back.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FindShopItem implements Parcelable {

    public long sellerId;

    public long shopId;

    @com.alibaba.fastjson.annotation.JSONField(name="name")
    public String shopName;

    public String icon;

    public List<String> itemPicUrlList;

    public List<BaseItemSummary> baseItemSummaryList;

    public boolean subscribe;

    public FindShopItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sellerId);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeString(icon);
        dest.writeStringList(itemPicUrlList);
        // subscribe goes out as the string "true" or "false", so the reading side has to parse it
        // back with that convention.
        dest.writeString(String.valueOf(subscribe));
    }

    public static final Creator<FindShopItem> CREATOR =
            new FindShopItemCreator();

}
