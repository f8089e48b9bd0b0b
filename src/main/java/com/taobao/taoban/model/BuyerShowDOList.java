/*
 * Wraps a list of BuyerShowDO records with a count and a has-more flag. fastjson fills the list
 * from the key "list", and the whole object can be written to an Android Parcel.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BuyerShowDOList implements Parcelable {

    @com.alibaba.fastjson.annotation.JSONField(name="list")
    public List<BuyerShowDO> buyerShowDOList;

    public int count;

    public boolean hasMore;

    /**
     * Starts with an empty list, count 0 and hasMore true.
     */
    public BuyerShowDOList() {
        this(null, 0, true);
    }

    /**
     * Copy constructor. The list is copied into a new ArrayList, but the BuyerShowDO elements are
     * shared with the source.
     */
    public BuyerShowDOList(BuyerShowDOList buyerShowDOList) {
        this(buyerShowDOList.buyerShowDOList, buyerShowDOList.count,
                buyerShowDOList.hasMore);
    }

    public BuyerShowDOList(List<BuyerShowDO> buyerShowList, int count, boolean hasMore) {
        super();
        // A null list becomes an empty ArrayList, so none of these constructors leaves
        // buyerShowDOList null.
        this.buyerShowDOList =
                buyerShowList == null ? new ArrayList<BuyerShowDO>()
                        : new ArrayList<BuyerShowDO>(buyerShowList);
        this.count = count;
        this.hasMore = hasMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is list, count, then hasMore as one byte of 1 or 0, and the reading side must
        // follow it.
        dest.writeList(buyerShowDOList);
        dest.writeInt(count);
        dest.writeByte((byte) (hasMore ? 1 : 0));
    }

    public static final Creator<BuyerShowDOList> CREATOR = new BuyerShowDOListCreator();

}
