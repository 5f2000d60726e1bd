package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response to a vote, mapped by Gson. postRank carries the post's rank from the server, and status
 * is null if the server omits it.
 */
public class VoiteResult {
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
     * An Integer, so it is null when absent. Check it before unboxing into a primitive rank
     * display.
     */
    @SerializedName("post_rank")
    @Expose
    private Integer postRank;
    @SerializedName("status")
    @Expose
    private Integer status;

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
     * The postRank
     */
    public Integer getPostRank() {
        return postRank;
    }

    /**
     *
     * @param postRank
     * The post_rank
     */
    public void setPostRank(Integer postRank) {
        this.postRank = postRank;
    }

    /**
     *
     * @return
     * The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

}
