/*
 * Parcelable category entry with four public fields; writeToParcel writes them, and CREATOR, a
 * FindCategoryItemCreator, rebuilds instances from a parcel.
 */
package com.taobao.taoban.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发现好店的分类: category 为 0 时按 type 显示默认图标
 */
public class FindCategoryItem implements Parcelable {

    public int type;

    public int category;

    public String categoryName;

    public String iconUrl;

    public FindCategoryItem() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // FindCategoryItemCreator reads in this order.
        dest.writeInt(type);
        // Changing this order without changing the reader would put values into the wrong fields.
        dest.writeInt(category);
        dest.writeString(categoryName);
        dest.writeString(iconUrl);
    }

    public static final Creator<FindCategoryItem> CREATOR =
            new FindCategoryItemCreator();

}
