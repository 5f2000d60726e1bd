/*
 * Gson shape of one page of comments: the offset comes back as a String beside the list, and the
 * list is null when the comments key is missing.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentResult {
    @SerializedName("offset")
    @Expose
    private String offset;
    @SerializedName("comments")
    @Expose
    private List<Comment> comments = null;

    public String getOffset() {
        return offset;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
