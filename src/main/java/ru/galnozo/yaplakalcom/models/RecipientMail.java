/*
 * Gson target for one participant under recipient in MailResult.Mails: an id, a name and the
 * avatar's url, res and type strings. It has no setters, so values come only from JSON, and a
 * missing key leaves its field null.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecipientMail {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("avatar_res")
    @Expose
    private String avatarRes;
    @SerializedName("avatar_type")
    @Expose
    private String avatarType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatarRes() {
        return avatarRes;
    }

    public String getAvatarType() {
        return avatarType;
    }
}
