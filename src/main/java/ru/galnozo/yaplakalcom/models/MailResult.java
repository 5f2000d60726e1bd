/*
 * Gson target for one chat page: an offset string and a nested Mails object that holds the message
 * list and the recipient list.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a chat: the messages and the other side of the dialog, under "mails".
 */
public class MailResult {
    @SerializedName("offset")
    @Expose
    private String offset;
    @SerializedName("mails")
    @Expose
    private Mails mails;

    public String getOffset() {
        return offset;
    }

    public Mails getMails() {
        return mails;
    }

    /**
     * Static, so it holds no reference to an enclosing MailResult. Both lists are null when their
     * keys are absent.
     */
    public static class Mails {
        @SerializedName("mail")
        @Expose
        private List<Mail> mail = null;
        @SerializedName("recipient")
        @Expose
        private List<RecipientMail> recipient = null;

        public List<Mail> getMail() {
            return mail;
        }

        public List<RecipientMail> getRecipient() {
            return recipient;
        }
    }
}
