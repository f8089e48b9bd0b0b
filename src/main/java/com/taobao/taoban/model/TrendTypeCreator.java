/*
 * Rebuilds TrendType objects, each a display name and a URL, from a Parcel.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

final class TrendTypeCreator implements Parcelable.Creator {

    @Override
    public TrendType createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public TrendType[] newArray(int i) {
        return newArrayInstance(i);
    }

    /**
     * displayName is read before url. Swapping the order here or where the object is written
     * silently exchanges the two strings.
     */
    public TrendType readFromParcel(Parcel parcel) {
        TrendType item = new TrendType();
        item.displayName = parcel.readString();
        item.url = parcel.readString();

        return item;
    }

    public TrendType[] newArrayInstance(int i) {
        return new TrendType[i];
    }

}
