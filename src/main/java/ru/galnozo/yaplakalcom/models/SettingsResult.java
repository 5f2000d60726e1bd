/*
 * Gson target holding a UserSmall block and a list of Profile objects. The profile key carries an
 * array, so getProfile returns a List, or null when the key is missing.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingsResult {
    @SerializedName("user")
    @Expose
    private UserSmall user;
    @SerializedName("profile")
    @Expose
    private List<Profile> profile = null;

    public UserSmall getUser() {
        return user;
    }

    public List<Profile> getProfile() {
        return profile;
    }
}
