/*
 * A dialog-list row, read by Gson with all nine fields as Strings and passed between components as
 * a Parcelable. Every field except id has a setter, so a row can be built or updated in place
 * without a server reply. writeToParcel and the Parcel constructor both go through id, dialogId,
 * dialogName, avatarUrl, avatarRes, avatarType, message, time and unread in that order, and must
 * stay in step.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A row of the dialog list. dialogId is the id of the other user, and unread a numeric String.
 */
public class Dialog implements Parcelable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("dialog_id")
    @Expose
    private String dialogId;
    @SerializedName("dialog_name")
    @Expose
    private String dialogName;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    /**
     * avatarRes and avatarType have setters but no getters; both still travel through the Parcel.
     */
    @SerializedName("avatar_res")
    @Expose
    private String avatarRes;
    @SerializedName("avatar_type")
    @Expose
    private String avatarType;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("time")
    @Expose
    private String time;
    /**
     * A count has to be parsed from this String, and Integer.parseInt throws NumberFormatException
     * on null or non-numeric text.
     */
    @SerializedName("unread")
    @Expose
    private String unread;

    public String getId() {
        return id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogName() {
        return dialogName;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAvatarRes(String avatarRes) {
        this.avatarRes = avatarRes;
    }

    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine strings in declaration order; the Parcel constructor reads the same nine in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.dialogId);
        dest.writeString(this.dialogName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.avatarRes);
        dest.writeString(this.avatarType);
        dest.writeString(this.message);
        dest.writeString(this.time);
        dest.writeString(this.unread);
    }

    /**
     * No-argument constructor for Gson and for building a row through the setters.
     */
    public Dialog() {
    }

    protected Dialog(Parcel in) {
        this.id = in.readString();
        this.dialogId = in.readString();
        this.dialogName = in.readString();
        this.avatarUrl = in.readString();
        this.avatarRes = in.readString();
        this.avatarType = in.readString();
        this.message = in.readString();
        this.time = in.readString();
        this.unread = in.readString();
    }

    /**
     * Android looks up this static CREATOR when unparcelling; newArray serves typed arrays of
     * Dialog.
     */
    public static final Parcelable.Creator<Dialog> CREATOR = new Parcelable.Creator<Dialog>() {
        @Override
        public Dialog createFromParcel(Parcel source) {
            return new Dialog(source);
        }

        @Override
        public Dialog[] newArray(int size) {
            return new Dialog[size];
        }
    };
}
