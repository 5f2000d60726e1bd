package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Response wrapper for a user list. users maps string keys to AnotherUser, and is null when the
 * key is absent.
 */
public class UsersResult {
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("global")
    @Expose
    private GlobalParam global;
    @SerializedName("offset")
    @Expose
    private Integer offset = null;
    @SerializedName("user")
    @Expose
    private UserSmall user;
    @SerializedName("users")
    @Expose
    private Map<String, AnotherUser> users = null;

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
     * The offset
     */
    public String getOffset() {
        // Returns a String although the field is an Integer. A missing offset stays null.
        return offset == null ? null : String.valueOf(offset);
    }

    /**
     *
     * @param offset
     * The offset
     */
    public void setOffset(Integer offset) {
        this.offset = offset;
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
     * The users
     */
    public Map<String, AnotherUser> getUsers() {
        // Returns the stored map itself, so changes made by the caller show up here.
        return users;
    }

    /**
     *
     * @param users
     * The users
     */
    public void setUsers(Map<String, AnotherUser> users) {
        this.users = users;
    }

}
