/*
 * A comment as read by Gson: every server field is a String, attachments are PostAttach objects,
 * and a transient Date sits beside them. It moves between components as a Parcelable.
 * writeToParcel writes thirteen strings and then the attachment list, and the Parcel constructor
 * reads them back in the same order. Setters let callers replace the vote, the text, the
 * attachments and the cached date in place.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * A comment of a topic (or of a user's comment list). localDate is a local cache of the parsed
 * "added" time and is not parcelled.
 */
public class Comment implements Parcelable {
    @SerializedName("post_id")
    @Expose
    private String postId;
    @SerializedName("topic_id")
    @Expose
    private String topicId;
    @SerializedName("topic_title")
    @Expose
    private String topicTitle;
    @SerializedName("author_id")
    @Expose
    private String authorId;
    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("added")
    @Expose
    private String added;
    @SerializedName("rank")
    @Expose
    private String rank;
    @SerializedName("user_voted")
    @Expose
    private String userVoted;
    @SerializedName("post")
    @Expose
    private String post;
    /**
     * Arrives as text, not a boolean, so reading it means comparing the string.
     */
    @SerializedName("is_editable")
    @Expose
    private String isEditable;
    @SerializedName("post_url")
    @Expose
    private String postUrl;
    /**
     * Null when the reply has no attach key; a null list written to a Parcel also comes back null.
     */
    @SerializedName("attach")
    @Expose
    private List<PostAttach> attach = null;
    /**
     * Source value for Advert(Comment).
     */
    @SerializedName("advert")
    @Expose
    private String advert;
    /**
     * transient makes Gson skip it, and writeToParcel leaves it out too. So it is null on any
     * Comment from JSON or a Parcel until setLocalDate fills it.
     */
    private transient Date localDate;

    public String getPostId() {
        return postId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getAuthorId() {
        return authorId;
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

    public String getRank() {
        return rank;
    }

    public String getUserVoted() {
        return userVoted;
    }

    public void setUserVoted(String userVoted) {
        this.userVoted = userVoted;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getIsEditable() {
        return isEditable;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public List<PostAttach> getAttach() {
        return attach;
    }

    public void setAttach(List<PostAttach> attach) {
        this.attach = attach;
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The thirteen strings go out in declaration order with advert last, then the typed attach
     * list. Changing the order here without changing the Parcel constructor shifts every field
     * after the change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.postId);
        dest.writeString(this.topicId);
        dest.writeString(this.topicTitle);
        dest.writeString(this.authorId);
        dest.writeString(this.authorName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.added);
        dest.writeString(this.rank);
        dest.writeString(this.userVoted);
        dest.writeString(this.post);
        dest.writeString(this.isEditable);
        dest.writeString(this.postUrl);
        dest.writeString(this.advert);
        // writeTypedList writes a length and then each PostAttach through its own writeToParcel.
        dest.writeTypedList(this.attach);
    }

    /**
     * No-argument constructor for Gson and for building a Comment by hand.
     */
    public Comment() {
    }

    protected Comment(Parcel in) {
        this.postId = in.readString();
        this.topicId = in.readString();
        this.topicTitle = in.readString();
        this.authorId = in.readString();
        this.authorName = in.readString();
        this.avatarUrl = in.readString();
        this.added = in.readString();
        this.rank = in.readString();
        this.userVoted = in.readString();
        this.post = in.readString();
        this.isEditable = in.readString();
        this.postUrl = in.readString();
        this.advert = in.readString();
        // Rebuilds the list through PostAttach.CREATOR; it must stay last to match the write
        // order.
        this.attach = in.createTypedArrayList(PostAttach.CREATOR);
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel a Comment.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
