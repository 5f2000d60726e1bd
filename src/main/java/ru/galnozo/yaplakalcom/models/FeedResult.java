/*
 * Gson target for a feed page: the UserSmall block, an offset string and the PostItem cards. Each
 * field stays null when its JSON key is missing.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedResult {
    @SerializedName("user")
    @Expose
    private UserSmall user;
    @SerializedName("offset")
    @Expose
    private String offset;
    @SerializedName("feed")
    @Expose
    private List<PostItem> feed = null;

    public UserSmall getUser() {
        return user;
    }

    public String getOffset() {
        return offset;
    }

    public List<PostItem> getFeed() {
        return feed;
    }
}
