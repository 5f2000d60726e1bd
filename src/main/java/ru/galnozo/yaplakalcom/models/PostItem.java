/*
 * Gson fills one feed card from JSON keys and keeps every counter and the added time as strings.
 * Two values can change after parsing: rank, through setRank, and localDate. localDate is
 * transient, so Gson never touches it; callers set and read it through its accessors.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A topic card of a feed. Counters stay Strings (they go to setText). localDate is a local cache
 * of the parsed "added" time.
 */
public class PostItem {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("post")
    @Expose
    private String post;
    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("added")
    @Expose
    private String added;
    @SerializedName("cat_name")
    @Expose
    private String catName;
    @SerializedName("rank")
    @Expose
    private String rank;
    @SerializedName("views")
    @Expose
    private String views;
    @SerializedName("replies")
    @Expose
    private String replies;
    /**
     * Null, not empty, when the JSON has no attach key.
     */
    @SerializedName("attach")
    @Expose
    private List<PostAttach> attach = null;
    @SerializedName("advert")
    @Expose
    private String advert;
    /**
     * Null on every freshly parsed item until setLocalDate is called, so readers must handle null.
     */
    private transient Date localDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPost() {
        return post;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAdded() {
        return added;
    }

    public String getCatName() {
        return catName;
    }

    public String getRank() {
        return rank;
    }

    /**
     * rank is the only JSON field with a setter, so it is the one server value that can be
     * replaced locally after parsing.
     */
    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getViews() {
        return views;
    }

    public String getReplies() {
        return replies;
    }

    public List<PostAttach> getAttach() {
        return attach;
    }

    public String getAdvert() {
        return advert;
    }

    public Date getLocalDate() {
        return localDate;
    }

    public void setLocalDate(Date localDate) {
        this.localDate = localDate;
    }
}
