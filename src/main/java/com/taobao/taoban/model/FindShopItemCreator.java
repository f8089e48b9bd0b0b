/*
 * Rebuilds FindShopItem objects from a Parcel: two ids, shop name and icon, a list of picture
 * URLs, then a subscription flag.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class FindShopItemCreator implements Parcelable.Creator {

    @Override
    public FindShopItem createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public FindShopItem[] newArray(int i) {
        return newArrayInstance(i);
    }

    public FindShopItem readFromParcel(Parcel parcel) {
        FindShopItem item = new FindShopItem();
        item.sellerId = parcel.readLong();
        item.shopId = parcel.readLong();
        item.shopName = parcel.readString();
        item.icon = parcel.readString();
        // readStringList fills an existing list rather than returning one, so a fresh list has to
        // be made first.
        item.itemPicUrlList = new ArrayList<String>();
        parcel.readStringList(item.itemPicUrlList);
        // The flag travels as text. Only "true", in any case, parses to true, and null or any
        // other string gives false.
        item.subscribe = Boolean.parseBoolean(parcel.readString());

        return item;
    }

    public FindShopItem[] newArrayInstance(int i) {
        return new FindShopItem[i];
    }
}
