/*
 * Carries one private message from Gson JSON into the app and across Android parcels. Gson fills
 * the six fields from their JSON keys. writeToParcel and the Parcel constructor copy the same six
 * fields in the same order, and attachments travel as PostAttach parcels through
 * PostAttach.CREATOR. Only time can be changed after creation.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A private message. A Mail without senderId is a day separator row; own is "1" for the user's
 * own messages and "0" for the other side's.
 */
public class Mail implements Parcelable {
    @SerializedName("message_id")
    @Expose
    private String messageId;
    @SerializedName("sender_id")
    @Expose
    private String senderId;
    @SerializedName("own")
    @Expose
    private String own;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("attach")
    @Expose
    private List<PostAttach> attach = null;

    public String getMessageId() {
        return messageId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getOwn() {
        return own;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    /**
     * time is the only field with a setter, so it is the one value that can be rewritten after
     * parsing.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public List<PostAttach> getAttach() {
        return attach;
    }

    @Override
    public int describeContents() {
        // Zero because the message holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.senderId);
        dest.writeString(this.own);
        dest.writeString(this.message);
        dest.writeString(this.time);
        // writeTypedList writes a null list as a marker, and createTypedArrayList reads that
        // marker back as null, so a message without attachments stays null rather than becoming an
        // empty list.
        dest.writeTypedList(this.attach);
    }

    /**
     * A Mail built here and given only a time has a null senderId, which is what marks a day
     * separator row.
     */
    public Mail() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, because parcel values carry no names; a
     * swap shifts every later field.
     */
    protected Mail(Parcel in) {
        this.messageId = in.readString();
        this.senderId = in.readString();
        this.own = in.readString();
        this.message = in.readString();
        this.time = in.readString();
        this.attach = in.createTypedArrayList(PostAttach.CREATOR);
    }

    /**
     * Android reads a Mail back through this static field; newArray serves typed array creation.
     */
    public static final Parcelable.Creator<Mail> CREATOR = new Parcelable.Creator<Mail>() {
        @Override
        public Mail createFromParcel(Parcel source) {
            return new Mail(source);
        }

        @Override
        public Mail[] newArray(int size) {
            return new Mail[size];
        }
    };
}
