/*
 * Plain Parcelable bean that carries one push message between components. All four string fields
 * are written and read back in one fixed order, and any of them may be null.
 */
package android.taobao.agoo.client.DO;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息: mtop.push.msg.new 下发消息头(message_id、task、type)，
 * mtop.push.msg.get 补全消息内容(digest)。经 Intent 从 AgooService 传给应用。
 */
public class Message implements Parcelable {

    private String message_id;
    private String task;
    private String type;
    private String digest;

    public Message() {
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match createFromParcel exactly: message_id, task, type, digest. A new
     * field has to be appended in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message_id);
        dest.writeString(task);
        dest.writeString(type);
        dest.writeString(digest);
    }

    /**
     * Rebuilds a Message by assigning fields directly in write order; a reordered read would
     * quietly swap values between fields.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            Message message = new Message();
            message.message_id = source.readString();
            message.task = source.readString();
            message.type = source.readString();
            message.digest = source.readString();
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
