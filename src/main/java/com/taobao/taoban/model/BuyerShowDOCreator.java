/*
 * Rebuilds BuyerShowDO objects and arrays from a Parcel for Android's Parcelable machinery, with
 * both interface methods delegating to the public helpers below.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BuyerShowDOCreator implements Parcelable.Creator {

    @Override
    public BuyerShowDO createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public BuyerShowDO[] newArray(int i) {
        return newArrayInstance(i);
    }

    /**
     * Reads thirteen fields in a fixed order. A Parcel stores values without names, so this order
     * and these types must mirror how the object was written, or every later field is read from
     * the wrong bytes.
     */
    public BuyerShowDO readFromParcel(Parcel parcel) {
        BuyerShowDO item = new BuyerShowDO();
        item.id = parcel.readLong();
        item.path = parcel.readString();
        item.auctionId = parcel.readLong();
        item.x = parcel.readInt();
        item.y = parcel.readInt();
        item.showPrice = parcel.readFloat();
        item.categoryLeafName = parcel.readString();
        item.likeCount = parcel.readInt();

        item.raterUid = parcel.readLong();
        item.raterUserNick = parcel.readString();
        item.buyerAvatar = parcel.readString();
        item.feedback = parcel.readString();
        item.gmtCreate = parcel.readLong();

        return item;
    }

    public BuyerShowDO[] newArrayInstance(int i) {
        return new BuyerShowDO[i];
    }

}
