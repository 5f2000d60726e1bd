/*
 * Holds the signed-in user's small profile as Gson reads it from JSON, and implements Parcelable
 * so it can be put into a Parcel and rebuilt. writeToParcel and the Parcel constructor walk the
 * same fixed sequence of eleven fields, and CREATOR is the entry point Android calls to rebuild
 * instances. The getters and setters only read and write fields.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserSmall implements Parcelable {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("auth_key")
    @Expose
    private String authKey;
    @SerializedName("new_mails")
    @Expose
    private String newMails;
    @SerializedName("SID")
    @Expose
    private String sID;
    /**
     * rank is an Integer here, while Topic keeps its own rank as a String.
     */
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("validated")
    @Expose
    private String validated;
    /**
     * readOnly is the other Integer field. Both Integer fields go through writeValue/readValue so
     * that null survives the parcel.
     */
    @SerializedName("read_only")
    @Expose
    private Integer readOnly;
    @SerializedName("avatar_type")
    @Expose
    private String avatarType;
    @SerializedName("avatar_res")
    @Expose
    private String avatarRes;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The authKey
     */
    public String getAuthKey() {
        return authKey;
    }

    /**
     *
     * @param authKey
     * The auth_key
     */
    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    /**
     *
     * @return
     * The newMails
     */
    public String getNewMails() {
        return newMails;
    }

    /**
     *
     * @param newMails
     * The new_mails
     */
    public void setNewMails(String newMails) {
        this.newMails = newMails;
    }

    /**
     *
     * @return
     * The sID
     */
    public String getSID() {
        return sID;
    }

    /**
     *
     * @param sID
     * The SID
     */
    public void setSID(String sID) {
        this.sID = sID;
    }

    /**
     *
     * @return
     * The rank
     */
    public Integer getRank() {
        return rank;
    }

    /**
     *
     * @param rank
     * The rank
     */
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     *
     * @return
     * The validated
     */
    public String getValidated() {
        return validated;
    }

    /**
     *
     * @param validated
     * The validated
     */
    public void setValidated(String validated) {
        this.validated = validated;
    }

    /**
     *
     * @return
     * The readOnly
     */
    public Integer getReadOnly() {
        return readOnly;
    }

    /**
     *
     * @param readOnly
     * The read_only
     */
    public void setReadOnly(Integer readOnly) {
        this.readOnly = readOnly;
    }

    /**
     *
     * @return
     * The avatarType
     */
    public String getAvatarType() {
        return avatarType;
    }

    /**
     *
     * @param avatarType
     * The avatar_type
     */
    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    /**
     *
     * @return
     * The avatarRes
     */
    public String getAvatarRes() {
        return avatarRes;
    }

    /**
     *
     * @param avatarRes
     * The avatar_res
     */
    public void setAvatarRes(String avatarRes) {
        this.avatarRes = avatarRes;
    }

    /**
     *
     * @return
     * The avatarUrl
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     *
     * @param avatarUrl
     * The avatar_url
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parceled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so this sequence must match the reads in the Parcel
        // constructor line for line. Inserting or dropping a field on one side only shifts every
        // later value into the wrong field.
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.authKey);
        dest.writeString(this.newMails);
        dest.writeString(this.sID);
        // writeValue tags the value with its type, so a null rank is written as a null tag rather
        // than failing the way a primitive write would.
        dest.writeValue(this.rank);
        dest.writeString(this.validated);
        dest.writeValue(this.readOnly);
        dest.writeString(this.avatarType);
        dest.writeString(this.avatarRes);
        dest.writeString(this.avatarUrl);
    }

    /**
     * Leaves every field null. It gives Gson and callers an empty object to fill.
     */
    public UserSmall() {
    }

    /**
     * This is reached through CREATOR. It reads the eleven values back in the order writeToParcel
     * wrote them.
     */
    protected UserSmall(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.authKey = in.readString();
        this.newMails = in.readString();
        this.sID = in.readString();
        // The cast holds because only an Integer or null was written in this slot. For example, a
        // rank of 3 comes back as Integer 3, and a null rank comes back as null.
        this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
        this.validated = in.readString();
        this.readOnly = (Integer) in.readValue(Integer.class.getClassLoader());
        this.avatarType = in.readString();
        this.avatarRes = in.readString();
        this.avatarUrl = in.readString();
    }

    /**
     * Android looks this up by name, so it must stay public, static, final and called CREATOR.
     */
    public static final Parcelable.Creator<UserSmall> CREATOR = new Parcelable.Creator<UserSmall>() {
        @Override
        public UserSmall createFromParcel(Parcel source) {
            return new UserSmall(source);
        }

        @Override
        public UserSmall[] newArray(int size) {
            // Returns an array of the given size filled with nulls, for code that unparcels
            // UserSmall arrays.
            return new UserSmall[size];
        }
    };
}
