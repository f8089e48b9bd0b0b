package com.taobao.taoban.ui.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for TrendParams: it builds each instance through the Parcel constructor and allocates
 * typed arrays of the requested size.
 */
final class TrendParamsCreator implements Parcelable.Creator<TrendParams> {
    @Override
    public TrendParams createFromParcel(Parcel parcel) {
        return new TrendParams(parcel);
    }

    @Override
    public TrendParams[] newArray(int size) {
        return new TrendParams[size];
    }
}
