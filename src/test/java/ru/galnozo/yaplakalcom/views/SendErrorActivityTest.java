/*
 * Tests the bug-report screen. send clears toasts, fills mail and message, presses save, waits for
 * a toast and returns its text. One test steps through the field checks and then a successful send
 * that closes the screen. The other destroys the screen mid-send and checks that its progress
 * dialog is dismissed.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class SendErrorActivityTest extends ServerTest {

    private static String send(SendErrorActivity a, String mail, String text) {
        // Without the reset, a toast from the previous call would end the wait below at once and
        // its text would be returned again.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.mail)).setText(mail);
        ((EditText) a.findViewById(R.id.message)).setText(text);
        a.findViewById(R.id.saveBtn).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aBugReportChecksItsFieldsThenIsSent() {
        SendErrorActivity a = Robolectric.buildActivity(SendErrorActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mail).getVisibility());

        // An empty mail or an empty message gives report_error, while a mail without a dot in the
        // domain gives reg_error_mail_validate; none of them closes the screen.
        assertEquals(a.getString(R.string.report_error), send(a, "", "Падает при открытии темы"));
        assertEquals(a.getString(R.string.report_error), send(a, "me@example.com", ""));
        assertEquals(a.getString(R.string.reg_error_mail_validate), send(a, "me@example", "Падает при открытии темы"));
        assertFalse(a.isFinishing());

        assertEquals(a.getString(R.string.report_sucessful), send(a, "me@example.com", "Падает при открытии темы"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void closingTheScreenWhileTheReportIsSentClosesItsProgressDialog() {
        ActivityController<SendErrorActivity> c = Robolectric.buildActivity(SendErrorActivity.class).setup();
        SendErrorActivity a = c.get();
        ((EditText) a.findViewById(R.id.mail)).setText("me@example.com");
        ((EditText) a.findViewById(R.id.message)).setText("Падает при открытии темы");
        // Saving shows a progress dialog at once, before the request is idled.
        a.findViewById(R.id.saveBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Destroying the screen while the request is pending must dismiss that dialog.
        c.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
