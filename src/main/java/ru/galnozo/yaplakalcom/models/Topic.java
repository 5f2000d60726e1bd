/*
 * Holds one forum topic as Gson reads it from JSON, with each @SerializedName naming the key its
 * field comes from. It also implements Parcelable so a whole topic can be put into a Parcel and
 * rebuilt later. writeToParcel and the Parcel constructor walk one fixed sequence of all 26
 * fields, so the two must always change together. CREATOR is the hook Android uses to rebuild
 * instances. The two lists travel last and are rebuilt through PostAttach.CREATOR and
 * Comment.CREATOR, so those element types must be Parcelable too. The getters and setters only
 * read and write fields.
 */
package ru.galnozo.yaplakalcom.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Topic implements Parcelable  {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("post_id")
    @Expose
    private String postId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("cat_name")
    @Expose
    private String catName;
    @SerializedName("cat_id")
    @Expose
    private String catId;
    /**
     * allowRating, replies and ignoreEvents are the only Integer fields. Unlike the String fields,
     * they cross the parcel through writeValue/readValue, so a missing value comes back as null
     * rather than failing.
     */
    @SerializedName("allow_rating")
    @Expose
    private Integer allowRating;
    @SerializedName("allow_comment")
    @Expose
    private String allowComment;
    @SerializedName("author_name")
    @Expose
    private String authorName;
    @SerializedName("author_id")
    @Expose
    private String authorId;
    @SerializedName("avatar_type")
    @Expose
    private String avatarType;
    @SerializedName("avatar_res")
    @Expose
    private String avatarRes;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("pinned")
    @Expose
    private String pinned;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("replies")
    @Expose
    private Integer replies;
    @SerializedName("rank")
    @Expose
    private String rank;
    @SerializedName("user_voted")
    @Expose
    private String userVoted;
    /**
     * views is kept as a String while replies is an Integer, so numeric use of views needs parsing
     * first.
     */
    @SerializedName("views")
    @Expose
    private String views;
    /**
     * This stays null until Gson fills it or setAttach is called. A null list also survives the
     * parcel as null.
     */
    @SerializedName("attach")
    @Expose
    private List<PostAttach> attach = null;
    @SerializedName("post")
    @Expose
    private String post;
    private List<Comment> comments= null;
    @SerializedName("added")
    @Expose
    private String added;
    @SerializedName("is_favourite")
    @Expose
    private String isFavourite;
    @SerializedName("is_editable")
    @Expose
    private String isEditable;
    @SerializedName("topic_url")
    @Expose
    private String topicUrl;
    @SerializedName("ignore_events")
    @Expose
    private Integer ignoreEvents;


    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The postId
     */
    public String getPostId() {
        return postId;
    }

    /**
     *
     * @param postId
     * The post_id
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     *
     * @return
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     * The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     *
     * @return
     * The catName
     */
    public String getCatName() {
        return catName;
    }

    /**
     *
     * @param catName
     * The cat_name
     */
    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     *
     * @return
     * The catId
     */
    public String getCatId() {
        return catId;
    }

    /**
     *
     * @param catId
     * The cat_id
     */
    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     *
     * @return
     * The allowRating
     */
    public Integer getAllowRating() {
        return allowRating;
    }

    /**
     *
     * @param allowRating
     * The allow_rating
     */
    public void setAllowRating(Integer allowRating) {
        this.allowRating = allowRating;
    }

    /**
     *
     * @return
     * The allowComment
     */
    public String getAllowComment() {
        return allowComment;
    }

    /**
     *
     * @param allowComment
     * The allow_comment
     */
    public void setAllowComment(String allowComment) {
        this.allowComment = allowComment;
    }

    /**
     *
     * @return
     * The authorName
     */
    public String getAuthorName() {
        return authorName;
    }

    /**
     *
     * @param authorName
     * The author_name
     */
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     *
     * @return
     * The authorId
     */
    public String getAuthorId() {
        return authorId;
    }

    /**
     *
     * @param authorId
     * The author_id
     */
    public void setAuthorId(String authorId) {
        this.authorId = authorId;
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
     * The pinned
     */
    public String getPinned() {
        return pinned;
    }

    /**
     *
     * @param pinned
     * The pinned
     */
    public void setPinned(String pinned) {
        this.pinned = pinned;
    }

    /**
     *
     * @return
     * The state
     */
    public String getState() {
        return state;
    }

    /**
     *
     * @param state
     * The state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     *
     * @return
     * The replies
     */
    public Integer getReplies() {
        return replies;
    }

    /**
     *
     * @param replies
     * The replies
     */
    public void setReplies(Integer replies) {
        this.replies = replies;
    }

    /**
     *
     * @return
     * The rank
     */
    public String getRank() {
        return rank;
    }

    /**
     *
     * @param rank
     * The rank
     */
    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     *
     * @return
     * The userVoted
     */
    public String getUserVoted() {
        return userVoted;
    }

    /**
     *
     * @param userVoted
     * The user_voted
     */
    public void setUserVoted(String userVoted) {
        this.userVoted = userVoted;
    }

    /**
     *
     * @return
     * The views
     */
    public String getViews() {
        return views;
    }

    /**
     *
     * @param views
     * The views
     */
    public void setViews(String views) {
        this.views = views;
    }

    /**
     *
     * @return
     * The attach
     */
    public List<PostAttach> getAttach() {
        // Returns the stored list itself, not a copy, so a caller that changes it changes this
        // topic.
        return attach;
    }

    /**
     *
     * @param attach
     * The attach
     */
    public void setAttach(List<PostAttach> attach) {
        this.attach = attach;
    }

    /**
     *
     * @return
     * The post
     */
    public String getPost() {
        return post;
    }

    /**
     *
     * @param post
     * The post
     */
    public void setPost(String post) {
        this.post = post;
    }

    /**
     *
     * @return
     * The comments
     */
    public List<Comment> getComments() {
        return comments;
    }

    /**
     *
     * @param comments
     * The comments
     */
    public void setComments(List<Comment> comments) {
        // With a Gson that requires @Expose, this setter and the Parcel constructor are the only
        // ways comments gets a value.
        this.comments = comments;
    }

    /**
     *
     * @return
     * The added
     */
    public String getAdded() {
        return added;
    }

    /**
     *
     * @param added
     * The added
     */
    public void setAdded(String added) {
        this.added = added;
    }

    /**
     *
     * @return
     * The isFavourite
     */
    public String getIsFavourite() {
        return isFavourite;
    }

    /**
     *
     * @param isFavourite
     * The is_favourite
     */
    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    /**
     *
     * @return
     * The isEditable
     */
    public String getIsEditable() {
        return isEditable;
    }

    /**
     *
     * @param isEditable
     * The is_editable
     */
    public void setIsEditable(String isEditable) {
        this.isEditable = isEditable;
    }

    /**
     *
     * @return
     * The topicUrl
     */
    public String getTopicUrl() {
        return topicUrl;
    }

    /**
     *
     * @param topicUrl
     * The topic_url
     */
    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    /**
     *
     * @return
     * The ignoreEvents
     */
    public Integer getIgnoreEvents() {
        return ignoreEvents;
    }

    /**
     *
     * @param ignoreEvents
     * The ignore_events
     */
    public void setIgnoreEvents(Integer ignoreEvents) {
        this.ignoreEvents = ignoreEvents;
    }


    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parceled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. A Parcel stores no field names, so the Parcel constructor
        // must read back in exactly this sequence. Adding, removing or swapping a line on one side
        // only shifts every later value into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.postId);
        dest.writeString(this.title);
        dest.writeString(this.catName);
        dest.writeString(this.catId);
        // writeValue writes a type tag before the number, which lets a null Integer pass. For
        // example, replies 5 and ignoreEvents null go out as a tagged 5 in the 15th slot and a
        // null tag in the 24th.
        dest.writeValue(this.allowRating);
        dest.writeString(this.allowComment);
        dest.writeString(this.authorName);
        dest.writeString(this.authorId);
        dest.writeString(this.avatarType);
        dest.writeString(this.avatarRes);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.pinned);
        dest.writeString(this.state);
        dest.writeValue(this.replies);
        dest.writeString(this.rank);
        dest.writeString(this.userVoted);
        dest.writeString(this.views);
        // The parcel order is not the declaration order: post is written right after views, and
        // attach waits until the end with comments. Only the matching read sequence matters.
        dest.writeString(this.post);
        dest.writeString(this.added);
        dest.writeString(this.isFavourite);
        dest.writeString(this.isEditable);
        dest.writeString(this.topicUrl);
        dest.writeValue(this.ignoreEvents);
        // Each list element is written by its own writeToParcel. A null list is written as a -1
        // count, which createTypedArrayList turns back into null.
        dest.writeTypedList(this.attach);
        dest.writeTypedList(this.comments);
    }

    /**
     * Leaves every field null. It gives Gson and callers an empty topic to fill.
     */
    public Topic() {
    }

    /**
     * This is reached through CREATOR. It reads the 26 values in the order writeToParcel wrote
     * them, so each read lands on the value written for the same field.
     */
    protected Topic(Parcel in) {
        this.id = in.readString();
        this.postId = in.readString();
        this.title = in.readString();
        this.catName = in.readString();
        this.catId = in.readString();
        // The cast holds because this slot only ever holds what writeValue wrote for an Integer or
        // null. readValue returns null for the null tag.
        this.allowRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.allowComment = in.readString();
        this.authorName = in.readString();
        this.authorId = in.readString();
        this.avatarType = in.readString();
        this.avatarRes = in.readString();
        this.avatarUrl = in.readString();
        this.pinned = in.readString();
        this.state = in.readString();
        this.replies = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rank = in.readString();
        this.userVoted = in.readString();
        this.views = in.readString();
        this.post = in.readString();
        this.added = in.readString();
        this.isFavourite = in.readString();
        this.isEditable = in.readString();
        this.topicUrl = in.readString();
        this.ignoreEvents = (Integer) in.readValue(Integer.class.getClassLoader());
        // Builds a new ArrayList by calling PostAttach.CREATOR once per element, or returns null
        // when the writer stored a null list.
        this.attach = in.createTypedArrayList(PostAttach.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
    }

    /**
     * Android looks this up by name, so it must stay public, static, final and called CREATOR.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            // Returns an array of the given size filled with nulls, for code that unparcels Topic
            // arrays.
            return new Topic[size];
        }
    };
}
