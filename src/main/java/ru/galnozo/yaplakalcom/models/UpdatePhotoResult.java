package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response to a photo update, mapped by Gson. It carries two parallel sets of image fields,
 * photo_* and avatar_*, each with its own url, res and type. A missing key leaves the matching
 * field null.
 */
public class UpdatePhotoResult {
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * An Integer, so it is null if the server omits it. Compare with equals or check for null
     * before unboxing.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("global")
    @Expose
    private GlobalParam global;
    @SerializedName("user")
    @Expose
    private UserSmall user;
    /**
     * Kept separate from avatarUrl below: the two map to different JSON keys and may differ.
     */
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
     * Same avatar_type/avatar_res/avatar_url key set as Topic and UserSmall, so values can be
     * copied across without conversion.
     */
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("avatar_res")
    @Expose
    private String avatarRes;
    @SerializedName("avatar_type")
    @Expose
    private String avatarType;

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The code
     */
    public Integer getCode() {
        return code;
    }

    /**
     *
     * @param code
     * The code
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     *
     * @return
     * The global
     */
    public GlobalParam getGlobal() {
        return global;
    }

    /**
     *
     * @param global
     * The global
     */
    public void setGlobal(GlobalParam global) {
        this.global = global;
    }

    /**
     *
     * @return
     * The user
     */
    public UserSmall getUser() {
        return user;
    }

    /**
     *
     * @param user
     * The user
     */
    public void setUser(UserSmall user) {
        this.user = user;
    }

    /**
     *
     * @return
     * The photoUrl
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     *
     * @param photoUrl
     * The photo_url
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     *
     * @return
     * The photoRes
     */
    public String getPhotoRes() {
        return photoRes;
    }

    /**
     *
     * @param photoRes
     * The photo_res
     */
    public void setPhotoRes(String photoRes) {
        this.photoRes = photoRes;
    }

    /**
     *
     * @return
     * The photoType
     */
    public String getPhotoType() {
        return photoType;
    }

    /**
     *
     * @param photoType
     * The photo_type
     */
    public void setPhotoType(String photoType) {
        this.photoType = photoType;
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

}
