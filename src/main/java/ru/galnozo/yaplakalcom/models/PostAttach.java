/*
 * Holds one attachment as Gson fills it from JSON and carries it between Android components as a
 * Parcelable. Gson sets the eight exposed string fields. videoData and mute are transient, so Gson
 * neither reads nor writes them, yet the parcel methods copy them together with the strings in one
 * fixed order. The type checks look for substrings in original and url, and loadVideoData fills
 * videoData once through Rest and keeps it for later calls.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.model.VideoData;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.network.Rest;

/**
 * One attachment of a topic, comment, feed item or message. A site video carries its player
 * "load" link in original; its VideoData and the mute flag are local and travel in the parcel.
 */
public class PostAttach implements Parcelable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Defaults to the empty string, so a missing description key yields "" instead of null.
     */
    @SerializedName("description")
    @Expose
    private String description = "";
    @SerializedName("res")
    @Expose
    private String res;
    @SerializedName("screenshot")
    @Expose
    private String screenshot;
    @SerializedName("original")
    @Expose
    private String original;
    @SerializedName("advert")
    @Expose
    private String advert;
    /**
     * Transient, so Gson never fills it. Only the loadVideoData callback or a parcel restore
     * assigns it.
     */
    private transient VideoData videoData;
    /**
     * Transient, so every attachment parsed from JSON starts unmuted. It changes only through
     * setMute or a parcel restore.
     */
    private transient boolean mute;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public String getOriginal() {
        return original;
    }

    public String getAdvert() {
        return advert;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * A video of the site's own player: original holds its "load/<id>/?md5=..." link.
     */
    public boolean isYapVideo() {
        // A null original gives false. An original containing "load/" anywhere gives true.
        return original != null && original.contains("load/");
    }

    public boolean isYapVideoForMessages() {
        // Widens isYapVideo: it is also true when url alone contains "yapfiles", even if original
        // is null or lacks "load/".
        return isYapVideo() || (url != null && url.contains("yapfiles"));
    }

    public boolean isCoubVideo() {
        // Any url containing "coub" as a substring counts; a null url gives false.
        return url != null && url.contains("coub");
    }

    /**
     * Fetches the player data of a site video once, then calls back (also when it failed, with
     * getVideoData() still null).
     */
    public void loadVideoData(Runnable callback) {
        // A cached result answers at once, on the caller's thread, with no request.
        if (videoData != null) {
            callback.run();
            return;
        }
        // original goes through Utils.fixUrl before the request. The lambda stores whatever data
        // arrives; if that is null, videoData stays null and the next call sends the request
        // again.
        Rest.getInstance().loadVideo(Utils.fixUrl(original), data -> {
            videoData = data;
            callback.run();
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeString(this.res);
        dest.writeString(this.screenshot);
        dest.writeString(this.original);
        dest.writeString(this.advert);
        // writeParcelable records the class name with the object, which is why the reading side
        // passes VideoData's class loader. A null videoData is written as null and read back as
        // null.
        dest.writeParcelable(this.videoData, flags);
        // mute travels as one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(this.mute ? (byte) 1 : (byte) 0);
    }

    public PostAttach() {
    }

    /**
     * Reads the ten values in exactly writeToParcel's order: eight strings, the VideoData, then
     * the mute byte. Changing the order on one side only shifts every later field.
     */
    protected PostAttach(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.res = in.readString();
        this.screenshot = in.readString();
        this.original = in.readString();
        this.advert = in.readString();
        this.videoData = in.readParcelable(VideoData.class.getClassLoader());
        this.mute = in.readByte() != 0;
    }

    /**
     * Mail's Parcel constructor reaches this through PostAttach.CREATOR to rebuild each
     * attachment.
     */
    public static final Parcelable.Creator<PostAttach> CREATOR = new Parcelable.Creator<PostAttach>() {
        @Override
        public PostAttach createFromParcel(Parcel source) {
            return new PostAttach(source);
        }

        @Override
        public PostAttach[] newArray(int size) {
            return new PostAttach[size];
        }
    };
}
