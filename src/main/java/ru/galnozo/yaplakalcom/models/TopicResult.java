package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper for a topic request, mapped by Gson. The topic arrives as a list, and any
 * wrapper field is null when its key is missing from the JSON.
 */
public class TopicResult {
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("global")
    @Expose
    private GlobalParam global;
    /**
     * Kept as the String the server sends, unlike UsersResult, where offset is an Integer.
     */
    @SerializedName("offset")
    @Expose
    private String offset;
    /**
     * Null, not empty, when the response has no "topic" key.
     */
    @SerializedName("topic")
    @Expose
    private List<Topic> topic = null;
    /**
     * An Integer, so it is null when absent. Unboxing it to int without a null check would throw.
     */
    @SerializedName("show_all")
    @Expose
    private Integer showAll;
    @SerializedName("user")
    @Expose
    private UserSmall user;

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
        return offset;
    }

    /**
     *
     * @param offset
     * The offset
     */
    public void setOffset(String offset) {
        this.offset = offset;
    }

    /**
     *
     * @return
     * The topic
     */
    public List<Topic> getTopic() {
        return topic;
    }

    /**
     *
     * @param topic
     * The topic
     */
    public void setTopic(List<Topic> topic) {
        this.topic = topic;
    }

    /**
     *
     * @return
     * The showAll
     */
    public Integer getShowAll() {
        return showAll;
    }

    /**
     *
     * @param showAll
     * The show_all
     */
    public void setShowAll(Integer showAll) {
        this.showAll = showAll;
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

}
