/*
 * Gson shape of an edit reply: a message, the new post text and its attachments. The caller can
 * copy the last two into a Comment with setPost and setAttach; attach is null when the key is
 * absent.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentEditResult {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("post")
    @Expose
    private String post;
    @SerializedName("attach")
    @Expose
    private List<PostAttach> attach = null;

    public String getMessage() {
        return message;
    }

    public String getPost() {
        return post;
    }

    public List<PostAttach> getAttach() {
        return attach;
    }
}
