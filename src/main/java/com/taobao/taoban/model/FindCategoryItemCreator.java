/*
 * Rebuilds FindCategoryItem objects from a Parcel, reading two ints and then two strings.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FindCategoryItemCreator implements Parcelable.Creator {

    @Override
    public FindCategoryItem createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public FindCategoryItem[] newArray(int i) {
        return newArrayInstance(i);
    }

    /**
     * The read order type, category, categoryName, iconUrl must match the write order exactly. A
     * Parcel keeps no field names, so a mismatch shifts every later value.
     */
    public FindCategoryItem readFromParcel(Parcel parcel) {
        FindCategoryItem item = new FindCategoryItem();
        item.type = parcel.readInt();
        item.category = parcel.readInt();
        item.categoryName = parcel.readString();
        item.iconUrl = parcel.readString();

        return item;
    }

    public FindCategoryItem[] newArrayInstance(int i) {
        return new FindCategoryItem[i];
    }
}
