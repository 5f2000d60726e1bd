/*
 * Gson target for one info entry; its only value is the content string.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info {
    @SerializedName("content")
    @Expose
    private String content;

    public String getContent() {
        return content;
    }
}
