/*
 * Gson target holding a UserSmall block and an id string, each null when its key is absent. It has
 * no setters.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecoverPassResult {
    @SerializedName("user")
    @Expose
    private UserSmall user;
    @SerializedName("id")
    @Expose
    private String id;

    public UserSmall getUser() {
        return user;
    }

    public String getId() {
        return id;
    }
}
