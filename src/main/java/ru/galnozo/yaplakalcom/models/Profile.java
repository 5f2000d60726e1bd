/*
 * Moves one user profile from JSON into the app, between Android components, and into an unchanged
 * copy. Gson fills the exposed fields by their JSON keys, starting from the defaults in the field
 * declarations. writeToParcel and the Parcel constructor copy all twenty fields in one shared
 * order, and clone copies the field references. Setters exist only for id, name, avatarUrl,
 * ignoreUser, birthday, location, sex and status; the other fields keep what the JSON or parcel
 * gave.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user's profile, as shown on the profile screen and edited in the settings. The settings keep
 * an unchanged copy made with clone() to find out what was edited.
 */
public class Profile implements Parcelable, Cloneable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("photo_url")
    @Expose
    private String photoUrl;
    @SerializedName("photo_res")
    @Expose
    private String photoRes;
    @SerializedName("photo_type")
    @Expose
    private String photoType;
    /**
     * Boxed with a false default: a missing key keeps false, but a parcel that carried null
     * restores null, so isBanned() can return null.
     */
    @SerializedName("banned")
    @Expose
    private Boolean banned = false;
    /**
     * 0 when the key is absent; read only through getCanEdit, as an Integer.
     */
    @SerializedName("can_edit")
    @Expose
    private Integer canEdit = 0;
    /**
     * 0 by default. setIgnoreUser is the only way to change it after parsing.
     */
    @SerializedName("ignore_user")
    @Expose
    private Integer ignoreUser = 0;
    @SerializedName("birthday")
    @Expose
    private String birthday;
    /**
     * Empty rather than null by default, so a profile without this key yields "" from getLocation.
     */
    @SerializedName("location")
    @Expose
    private String location = "";
    @SerializedName("sex")
    @Expose
    private String sex;
    @SerializedName("joined")
    @Expose
    private String joined;
    @SerializedName("posts")
    @Expose
    private String posts;
    @SerializedName("rank_value")
    @Expose
    private String rankValue;
    /**
     * Same default rule as location: a missing key leaves "" here.
     */
    @SerializedName("status")
    @Expose
    private String status = "";
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Validation flags stay strings; "0" is kept when the key is absent.
     */
    @SerializedName("email_validated")
    @Expose
    private String emailValidated = "0";
    @SerializedName("mobile_num")
    @Expose
    private String mobileNum;
    /**
     * Same default as emailValidated: "0" when the key is absent.
     */
    @SerializedName("mobile_validated")
    @Expose
    private String mobileValidated = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoRes() {
        return photoRes;
    }

    public String getPhotoType() {
        return photoType;
    }

    public Boolean isBanned() {
        return banned;
    }

    public Integer getCanEdit() {
        return canEdit;
    }

    public Integer getIgnoreUser() {
        return ignoreUser;
    }

    public void setIgnoreUser(Integer ignoreUser) {
        this.ignoreUser = ignoreUser;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJoined() {
        return joined;
    }

    public String getPosts() {
        return posts;
    }

    public String getRankValue() {
        return rankValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailValidated() {
        return emailValidated;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getMobileValidated() {
        return mobileValidated;
    }

    /**
     * super.clone copies each field reference, not the objects. Every field is a String, Boolean
     * or Integer, all immutable, so a setter call on the copy never shows in the original, nor the
     * other way round.
     */
    @Override
    public Profile clone() {
        try {
            return (Profile) super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't be reached because the class implements Cloneable. Wrapping the checked
            // exception in AssertionError lets clone() declare no throws clause.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.photoUrl);
        dest.writeString(this.photoRes);
        dest.writeString(this.photoType);
        // writeValue tags each boxed value with its type, so null and non-null values both survive
        // the parcel.
        dest.writeValue(this.banned);
        dest.writeValue(this.canEdit);
        dest.writeValue(this.ignoreUser);
        dest.writeString(this.birthday);
        dest.writeString(this.location);
        dest.writeString(this.sex);
        dest.writeString(this.joined);
        dest.writeString(this.posts);
        dest.writeString(this.rankValue);
        dest.writeString(this.status);
        dest.writeString(this.email);
        dest.writeString(this.emailValidated);
        dest.writeString(this.mobileNum);
        dest.writeString(this.mobileValidated);
    }

    public Profile() {
    }

    /**
     * Same twenty values in the same order as writeToParcel; a new field must go in both places at
     * the same position.
     */
    protected Profile(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.photoUrl = in.readString();
        this.photoRes = in.readString();
        this.photoType = in.readString();
        // readValue returns Object, hence the casts to the boxed types.
        this.banned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canEdit = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ignoreUser = (Integer) in.readValue(Integer.class.getClassLoader());
        this.birthday = in.readString();
        this.location = in.readString();
        this.sex = in.readString();
        this.joined = in.readString();
        this.posts = in.readString();
        this.rankValue = in.readString();
        this.status = in.readString();
        this.email = in.readString();
        this.emailValidated = in.readString();
        this.mobileNum = in.readString();
        this.mobileValidated = in.readString();
    }

    /**
     * Android rebuilds a Profile from a parcel through this static field.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
