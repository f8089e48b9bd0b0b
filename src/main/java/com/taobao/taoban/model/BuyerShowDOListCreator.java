/*
 * Rebuilds BuyerShowDOList objects from a Parcel, reading the nested list, a count and a
 * more-pages flag in that order.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BuyerShowDOListCreator implements Parcelable.Creator {

    @Override
    public BuyerShowDOList createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public BuyerShowDOList[] newArray(int i) {
        return newArrayInstance(i);
    }

    public BuyerShowDOList readFromParcel(Parcel parcel) {
        BuyerShowDOList item = new BuyerShowDOList();
        // readList appends into the existing list, so the new object must already hold a non-null
        // buyerShowDOList. The BuyerShowDO class loader lets the entries be unparcelled.
        parcel.readList(item.buyerShowDOList, BuyerShowDO.class.getClassLoader());
        item.count = parcel.readInt();
        // The flag travels as a byte, and any nonzero value reads as true.
        item.hasMore = (parcel.readByte() != 0);

        return item;
    }

    public BuyerShowDOList[] newArrayInstance(int i) {
        return new BuyerShowDOList[i];
    }

}
