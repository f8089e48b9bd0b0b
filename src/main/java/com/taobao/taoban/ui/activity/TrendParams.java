/*
 * Parcelable parameters for a trend page: label, trend types, position and keyword, added after
 * the fields ParamsParcelable writes. The Parcel constructor reads them in the exact order
 * writeToParcel writes them, after the superclass part, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.taobao.taoban.ui.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.taobao.windvane.webview.ParamsParcelable;

import com.taobao.taoban.model.TrendType;

@SuppressWarnings("unused")
public class TrendParams extends ParamsParcelable {
    private String label;
    private TrendType[] trendTypes;
    private int position;
    private String keyword;

    /**
     * Android looks up this static CREATOR field by name when it unparcels the class.
     */
    public static final Parcelable.Creator<TrendParams> CREATOR = new TrendParamsCreator();

    /**
     * Leaves every field at its default: null array and strings, and position 0.
     */
    public TrendParams(){
    }

    public TrendParams(Parcel in) {
        super(in);
        // readArray needs TrendType's class loader to rebuild the elements; a null or empty array
        // leaves trendTypes null, so an empty array that was written out comes back as null.
        Object[] objects = in.readArray(TrendType.class.getClassLoader());
        if ( objects != null && objects.length > 0 ) {
            trendTypes = new TrendType[objects.length];
            for ( int i =0 ; i < objects.length ; i += 1 ) {
                trendTypes[i] = (TrendType)objects[i];
            }
        }
        // This order must match writeToParcel: array, position, keyword, label.
        position = in.readInt();
        keyword = in.readString();
        label = in.readString();
    }

    public TrendType[] getTrendTypes() {
        return trendTypes;
    }

    public void setTrendTypes(TrendType[] trendTypes) {
        this.trendTypes = trendTypes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLabel(String label){
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // writeArray writes each element as a generic value, so each TrendType has to be a type a
        // Parcel can write.
        parcel.writeArray(trendTypes);
        parcel.writeInt(position);
        parcel.writeString(keyword);
        parcel.writeString(label);
    }
}
