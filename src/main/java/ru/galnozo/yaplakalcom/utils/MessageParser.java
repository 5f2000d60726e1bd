package ru.galnozo.yaplakalcom.utils;

import com.google.gson.Gson;

import ru.galnozo.yaplakalcom.models.MailResult;

/**
 * Reads the String body of the chat endpoints ({"offset":..,"mails":{"mail":[..],"recipient":[..]}}).
 */
public final class MessageParser {

    private MessageParser() {
    }

    /** Null when the body is not such a page (no "mails" object with a "mail" list). */
    public static MailResult parceMails(String json) {
        if (json == null)
            return null;
        try {
            MailResult result = new Gson().fromJson(json, MailResult.class);
            if (result == null || result.getMails() == null || result.getMails().getMail() == null)
                return null;
            return result;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
