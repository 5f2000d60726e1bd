/*
 * One user entry, built by Gson from the annotated fields or from a LinkedTreeMap through the
 * second constructor. On the map path every string field goes through text(), so whole-number
 * Doubles read as "123" and not "123.0". On that path online is read either from a number or from
 * the text "1".
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

/**
 * A row of the users list. Read by Gson, or from the untyped map of a search reply, where Gson
 * gives every number as a Double.
 */
public class AnotherUser {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("avatar_url")
    @Expose
    private String avatarUrl;
    @SerializedName("last_activity")
    @Expose
    private String lastActivity;
    /**
     * Stays 0 unless the data sets it; on the map path anything other than a number or "1" also
     * gives 0.
     */
    @SerializedName("online")
    @Expose
    private int online;

    public AnotherUser() {
    }

    /**
     * Keys missing from the map leave their String field null and online at 0.
     */
    public AnotherUser(LinkedTreeMap map) {
        id = text(map.get("id"));
        name = text(map.get("name"));
        avatarUrl = text(map.get("avatar_url"));
        lastActivity = text(map.get("last_activity"));
        Object o = map.get("online");
        // A number is cut to int by intValue, so 1.0 becomes 1; any other value counts as online
        // only when its text is exactly "1".
        if (o instanceof Number) {
            online = ((Number) o).intValue();
        } else if (o != null) {
            online = "1".equals(o.toString()) ? 1 : 0;
        }
    }

    private static String text(Object o) {
        // A whole Double drops its fraction: 42.0 gives "42", while 42.5 falls through to toString
        // and stays "42.5". Any other value uses toString, and null stays null.
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? null : o.toString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public int getOnline() {
        return online;
    }
}
