/*
 * Rebuilds SubscribeShop objects from a Parcel: name and icon strings, shop and seller ids, then
 * the subscribed flag.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SubscribeShopCreator implements Parcelable.Creator {

    @Override
    public SubscribeShop createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public SubscribeShop[] newArray(int i) {
        return newArrayInstance(i);
    }

    /**
     * The field order must mirror the write order exactly, since Parcel values carry no names.
     */
    public SubscribeShop readFromParcel(Parcel parcel) {
        SubscribeShop item = new SubscribeShop();
        item.shopName = parcel.readString();
        item.shopIcon = parcel.readString();
        item.shopId = parcel.readLong();
        item.sellerId = parcel.readLong();
        // Stored as a string. Boolean.parseBoolean yields true only for "true", ignoring case, and
        // false for null or anything else.
        item.hasSubscribe = Boolean.parseBoolean(parcel.readString());

        return item;
    }

    public SubscribeShop[] newArrayInstance(int i) {
        return new SubscribeShop[i];
    }

}
