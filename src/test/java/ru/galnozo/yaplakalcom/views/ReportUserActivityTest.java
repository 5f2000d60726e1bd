/*
 * Tests the screen that reports a user. open builds it from an intent whose "userID" extra names
 * the target, and send types the text, presses save and waits for a toast. The cases are a report
 * that succeeds and closes the screen, empty text, an unknown user refused by the server, and an
 * intent without an id.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class ReportUserActivityTest extends ServerTest {

    private static ReportUserActivity open(Intent intent) {
        return Robolectric.buildActivity(ReportUserActivity.class, intent).setup().get();
    }

    private static void send(ReportUserActivity a, String text) {
        ((EditText) a.findViewById(R.id.message)).setText(text);
        a.findViewById(R.id.saveBtn).performClick();
        // Waits for any toast at all, so a toast left from an earlier send would end the wait at
        // once.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void aReportIsSentAndTheScreenCloses() throws Exception {
        signIn("alice", "alice123");
        ReportUserActivity a = open(new Intent().putExtra("userID", "5"));
        send(a, "Оскорбляет участников");
        assertEquals(a.getString(R.string.report_sucessful), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyTextMissingUserAndRefusedReports() throws Exception {
        signIn("alice", "alice123");
        ReportUserActivity a = open(new Intent().putExtra("userID", "5"));
        send(a, "");
        // Empty text is refused with report_error and the screen stays open.
        assertEquals(a.getString(R.string.report_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Cleared so the next send waits for its own toast rather than returning on the
        // report_error one.
        ShadowToast.reset();
        a = open(new Intent().putExtra("userID", "999"));
        send(a, "Спам");
        assertEquals(a.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Without a userID extra the screen finishes right after setup.
        assertTrue(open(new Intent()).isFinishing());
    }
}
