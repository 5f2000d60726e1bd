/*
 * Pulls an error text out of a JSON response body, returning the "state" field if present, else
 * "message", else null; input that isn't valid JSON also yields null.
 */
package ru.galnozo.yaplakalcom.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiErrorParcer {
    public static String getMessage(String json) {
        JSONObject object = null;
        try {
            object = new JSONObject(json);

            if (object.has("state"))
                return object.getString("state");
            if (object.has("message"))
                return object.getString("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
