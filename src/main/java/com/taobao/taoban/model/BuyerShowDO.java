/*
 * Carries one buyer-show picture record and flattens it into an Android Parcel. The record holds
 * its item id, marker position, price, like count, rater details and feedback. writeToParcel emits
 * the fields in a fixed order, and the reading side behind CREATOR has to use the same order.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyerShowDO implements Parcelable {

    public long id;

    public String path;

    public long auctionId;

    public int x; // 秀图中显示评价浮标的x坐标

    public int y; // 秀图中显示评价浮标的y坐标

    public float showPrice;

    public String categoryLeafName;

    public int likeCount; // 喜欢+1

    public long raterUid;

    public String raterUserNick;

    public String buyerAvatar;

    public String feedback;

    public long gmtCreate;

    /**
     * Leaves every field at its Java default so the object can be filled field by field.
     */
    public BuyerShowDO() {

    }

    /**
     * Stores all thirteen values as given. String arguments are kept by reference and may be null.
     */
    public BuyerShowDO(long id, String path, long auctionId, int x, int y, float showPrice,
            String categoryLeafName, int likeCount, long raterUid, String raterUserNick,
            String buyerAvatar, String feedback, long gmtCreate) {
        super();
        this.id = id;
        this.path = path;
        this.auctionId = auctionId;
        this.x = x;
        this.y = y;
        this.showPrice = showPrice;
        this.categoryLeafName = categoryLeafName;
        this.likeCount = likeCount;
        this.raterUid = raterUid;
        this.raterUserNick = raterUserNick;
        this.buyerAvatar = buyerAvatar;
        this.feedback = feedback;
        this.gmtCreate = gmtCreate;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, path, auctionId, x, y, showPrice, categoryLeafName, likeCount,
        // raterUid, raterUserNick, buyerAvatar, feedback, gmtCreate. Moving or inserting a field
        // here without the same change on the reading side shifts every later value.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeLong(auctionId);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeFloat(showPrice);
        dest.writeString(categoryLeafName);
        dest.writeInt(likeCount);
        dest.writeLong(raterUid);
        dest.writeString(raterUserNick);
        dest.writeString(buyerAvatar);
        dest.writeString(feedback);
        dest.writeLong(gmtCreate);
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild instances from a parcel.
     */
    public static final Creator<BuyerShowDO> CREATOR =
            new BuyerShowDOCreator();

}
