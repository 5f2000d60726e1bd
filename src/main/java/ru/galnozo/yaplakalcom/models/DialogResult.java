/*
 * Gson fills this class with one page of dialogs: an offset string and the list of Dialog entries.
 * Either field stays null when its key is missing.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DialogResult {
    @SerializedName("offset")
    @Expose
    private String offset;
    @SerializedName("dialog")
    @Expose
    private List<Dialog> dialog = null;

    public String getOffset() {
        return offset;
    }

    public List<Dialog> getDialog() {
        return dialog;
    }
}
