package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notification: HTML text, an icon (drawn in a circle when needCircle), the time, an action
 * code (5 cannot be hidden), the id to delete or hide it by, and the link it opens.
 */
public class Event {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("icon")
    @Expose
    private String icon;
    @SerializedName("need_circle")
    @Expose
    private boolean needCircle;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("action")
    @Expose
    private int action;
    @SerializedName("url")
    @Expose
    private String url;

    public String getId() {
        return id;
    }

    public String getTextWithMask() {
        return text;
    }

    public String getIconWithMask() {
        return icon;
    }

    public boolean isNeedCircle() {
        return needCircle;
    }

    public String getTime() {
        return time;
    }

    public int getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
