/*
 * Carries four container switches as a Parcelable. Each boolean is written as an int, 1 for true
 * and 0 for false, in a fixed order that the Parcel constructor reads back the same way. CREATOR
 * is what Android uses to rebuild instances. There are no setters, so an instance made with the
 * no-argument constructor always holds the defaults.
 */
package android.taobao.windvane.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hybrid容器的设置，可通过Intent传递（key为"PARAMS"）。
 * 默认：不支持下拉刷新，显示导航条，显示加载等待界面，开放客户端API。
 */
public class ParamsParcelable implements Parcelable {

    private boolean supportPullRefresh = false;
    private boolean navBarEnabled = true;
    private boolean showLoading = true;
    private boolean supportNativeApi = true;

    public static final Parcelable.Creator<ParamsParcelable> CREATOR = new Parcelable.Creator<ParamsParcelable>() {
        @Override
        public ParamsParcelable createFromParcel(Parcel in) {
            return new ParamsParcelable(in);
        }

        @Override
        public ParamsParcelable[] newArray(int size) {
            return new ParamsParcelable[size];
        }
    };

    public ParamsParcelable() {
    }

    /**
     * 读取顺序须与writeToParcel一致
     */
    public ParamsParcelable(Parcel in) {
        // Values are read by position, so a new field has to go at the same place in both
        // writeToParcel and this constructor, or every later field is read from the wrong slot.
        // Any int other than 1 reads as false.
        supportPullRefresh = in.readInt() == 1;
        navBarEnabled = in.readInt() == 1;
        showLoading = in.readInt() == 1;
        supportNativeApi = in.readInt() == 1;
    }

    public boolean isSupportPullRefresh() {
        return supportPullRefresh;
    }

    public boolean isNavBarEnabled() {
        return navBarEnabled;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isSupportNativeApi() {
        return supportNativeApi;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(supportPullRefresh ? 1 : 0);
        dest.writeInt(navBarEnabled ? 1 : 0);
        dest.writeInt(showLoading ? 1 : 0);
        dest.writeInt(supportNativeApi ? 1 : 0);
    }
}
