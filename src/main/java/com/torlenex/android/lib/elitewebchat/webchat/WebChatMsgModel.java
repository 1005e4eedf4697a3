/*
 * Holds one chat message: its content, type, received time, read flag, target id and numeric id.
 * It is Parcelable, so it can be passed between Android components. writeToParcel flattens the
 * fields, and CREATOR rebuilds them through the protected Parcel constructor.
 */
package com.torlenex.android.lib.elitewebchat.webchat;

import android.os.Parcel;
import android.os.Parcelable;

public class WebChatMsgModel implements Parcelable {
    /**
     * msg content
     */
    public String content;
    /**
     * msg type
     */
    public String msgType;
    /**
     * received time
     */
    public long receivedTime;

    public boolean isRead;

    public String targetId;

    public int messageId;

    /**
     * Writes the fields in a fixed order, and the Parcel constructor reads them back in that same
     * order. Adding or reordering a field here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.msgType);
        dest.writeLong(this.receivedTime);
        // The flag is stored as a single byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.targetId);
        dest.writeInt(this.messageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WebChatMsgModel() {
    }

    protected WebChatMsgModel(Parcel in) {
        this.content = in.readString();
        this.msgType = in.readString();
        this.receivedTime = in.readLong();
        this.isRead = in.readByte() != 0;
        this.targetId = in.readString();
        this.messageId = in.readInt();
    }

    public static final Parcelable.Creator<WebChatMsgModel> CREATOR = new Parcelable.Creator<WebChatMsgModel>() {
        @Override
        public WebChatMsgModel createFromParcel(Parcel source) {
            return new WebChatMsgModel(source);
        }

        @Override
        public WebChatMsgModel[] newArray(int size) {
            return new WebChatMsgModel[size];
        }
    };
}
