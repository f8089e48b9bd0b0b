/*
 * Parcelable pair of a message type and a subscription status. Status is kept as the raw string,
 * and SUBSCRIBE_STATUS.getStatus turns such a string into a constant. SUBSCRIBE_TYPE maps
 * list-scope strings the same way.
 */
package android.taobao.agoo.client.DO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订阅项: 消息类型及其订阅状态，mtop.push.subscribe.* 的列表元素
 */
public class Subscibe implements Parcelable {

    /** 订阅状态 */
    public enum SUBSCRIBE_STATUS {
        SUBSCRIBED, UNSUBSCRIBED;

        /** 未知或为空的字符串返回 null */
        public static SUBSCRIBE_STATUS getStatus(String status) {
            // Compares against each constant's name exactly, so case matters: "SUBSCRIBED"
            // matches, while "subscribed" and null both fall through to null.
            for (SUBSCRIBE_STATUS s : values()) {
                if (s.toString().equals(status)) {
                    return s;
                }
            }
            return null;
        }
    }

    /** 获取订阅列表的范围 */
    public enum SUBSCRIBE_TYPE {
        ALL, SUBSCRIBED, UNSUBSCRIBED;

        /** 未知或为空的字符串返回 null */
        public static SUBSCRIBE_TYPE getType(String type) {
            // Uses the same exact, case-sensitive name match as getStatus, e.g. "ALL" gives ALL
            // and "all" gives null.
            for (SUBSCRIBE_TYPE t : values()) {
                if (t.toString().equals(type)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * These are raw strings as received; nothing here checks status against SUBSCRIBE_STATUS.
     */
    private String type;
    private String status;

    public Subscibe() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, then status; createFromParcel reads them in this same order.
        dest.writeString(type);
        dest.writeString(status);
    }

    public static final Parcelable.Creator<Subscibe> CREATOR = new Parcelable.Creator<Subscibe>() {
        @Override
        public Subscibe createFromParcel(Parcel source) {
            Subscibe subscibe = new Subscibe();
            subscibe.type = source.readString();
            subscibe.status = source.readString();
            return subscibe;
        }

        @Override
        public Subscibe[] newArray(int size) {
            return new Subscibe[size];
        }
    };
}
