/*
 * Checks that MessageParser.parceMails turns a chat page's JSON into a MailResult and returns null
 * for null, empty, non-JSON or wrongly shaped input.
 */
package ru.galnozo.yaplakalcom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ru.galnozo.yaplakalcom.models.MailResult;

public class MessageParserTest {

    @Test
    public void readsAChatPageAndRefusesAnythingElse() {
        // One mail with an attachment and one recipient; the assertions follow each nested field
        // through the model.
        MailResult page = MessageParser.parceMails("{\"offset\":\"10\",\"user\":{\"new_mails\":\"0\"},\"mails\":{\"mail\":["
                + "{\"message_id\":\"7\",\"sender_id\":\"3\",\"own\":\"0\",\"message\":\"Привет\",\"time\":\"2024-01-02 10:00:00\","
                + "\"attach\":[{\"id\":\"1\",\"url\":\"//h/a.png\",\"type\":\"image/png\"}]}],"
                + "\"recipient\":[{\"id\":\"3\",\"name\":\"bob\",\"avatar_url\":\"//h/b.png\"}]}}");
        assertEquals("10", page.getOffset());
        assertEquals("Привет", page.getMails().getMail().get(0).getMessage());
        assertEquals("0", page.getMails().getMail().get(0).getOwn());
        assertEquals("image/png", page.getMails().getMail().get(0).getAttach().get(0).getType());
        assertEquals("bob", page.getMails().getRecipient().get(0).getName());

        // An empty mail list is still a valid page: the result is not null and holds zero mails.
        assertEquals(0, MessageParser.parceMails("{\"offset\":\"0\",\"mails\":{\"mail\":[],\"recipient\":[]}}").getMails().getMail().size());
        assertNull(MessageParser.parceMails(null));
        assertNull(MessageParser.parceMails(""));
        assertNull(MessageParser.parceMails("<html>502</html>"));
        // An error object, a "mails" without "mail", and a "mails" that is an array all give null
        // rather than a half-filled result.
        assertNull(MessageParser.parceMails("{\"message\":\"Пользователь не найден\"}"));
        assertNull(MessageParser.parceMails("{\"mails\":{\"recipient\":[]}}"));
        assertNull(MessageParser.parceMails("{\"mails\":[]}"));
    }
}
