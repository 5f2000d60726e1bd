/*
 * Exercises registration as a guest, reusing AuthActivityTest's click, fields, positive and
 * shownAlert to drive views and alert dialogs. fill types name, password and mail, then presses
 * register. The first test starts from the sign-in screen, accepts the rules, then goes through
 * the email-key dialog with an empty, a wrong and a correct code. The result flows back to the
 * sign-in screen. The second test goes through each validation toast, a name the server refuses,
 * and postponing email confirmation.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.views.AuthActivityTest.click;
import static ru.galnozo.yaplakalcom.views.AuthActivityTest.fields;
import static ru.galnozo.yaplakalcom.views.AuthActivityTest.positive;
import static ru.galnozo.yaplakalcom.views.AuthActivityTest.shownAlert;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class RegActivityTest extends ServerTest {

    /**
     * Clears the user before each test so registration always starts signed out.
     */
    @Before
    public void asGuest() {
        App.updateUser(null);
    }

    /**
     * Sets all three fields on every call, so each case differs from a valid one only in the field
     * under test.
     */
    private static void fill(RegActivity reg, String name, String pass, String mail) throws Exception {
        ((EditText) reg.findViewById(R.id.loginEdit)).setText(name);
        ((EditText) reg.findViewById(R.id.passwordEdit)).setText(pass);
        ((EditText) reg.findViewById(R.id.mailEdit)).setText(mail);
        click(reg.findViewById(R.id.regBtn));
    }

    @Test
    public void registrationWithRulesAndEmailKeySignsIn() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        click(auth.findViewById(R.id.regBtn));
        // The sign-in screen starts registration for a result; this intent both builds the
        // registration screen and later carries its result back.
        ShadowActivity.IntentForResult started = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(RegActivity.class.getName(), started.intent.getComponent().getClassName());

        RegActivity reg = Robolectric.buildActivity(RegActivity.class, started.intent).setup().get();
        // Tapping the rules row checks the toggle and shows an alert. Its positive button opens
        // the rules, so every queued start is drained and RulesActivity must be among them.
        click(reg.findViewById(R.id.rules_view));
        assertTrue(((ToggleButton) reg.findViewById(R.id.rules_toggie)).isChecked());
        positive(shownAlert());
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = shadowOf(reg).getNextStartedActivity()) != null; ) opened.add(i.getComponent().getClassName());
        assertTrue(opened.contains(RulesActivity.class.getName()));

        fill(reg, "carol", "carol123", "carol@mail.ru");
        // The key dialog is recognised as an alert with exactly one input field.
        idleUntil(() -> shownAlert() != null && fields(shownAlert()).size() == 1);
        AlertDialog key = shownAlert();
        // An empty key is refused locally with change_pass_key_error, and the same dialog stays in
        // use.
        positive(key);
        assertEquals(reg.getString(R.string.change_pass_key_error), ShadowToast.getTextOfLatestToast());
        fields(key).get(0).setText("999999");
        positive(key);
        // A wrong code brings the server's message and a new dialog that replaces the old one, so
        // the correct code is typed into retry.
        idleUntil(() -> shownAlert() != null && shownAlert() != key);
        assertEquals("Неверный код подтверждения", ShadowToast.getTextOfLatestToast());
        AlertDialog retry = shownAlert();
        // lastCode is the code the test server last issued for carol.
        fields(retry).get(0).setText(server.lastCode("carol"));
        positive(retry);
        idleUntil(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

        // Passing RESULT_OK to the sign-in screen makes it finish with RESULT_OK too. By then
        // carol is the signed-in user and her email counts as validated.
        shadowOf(auth).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("carol", App.getUser_2().getName());
        assertEquals("1", App.getApi().settings().execute().body().getProfile().get(0).getEmailValidated());
    }

    @Test
    public void registrationChecksFieldsRulesServerRefusalAndLater() throws Exception {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        // Each fill breaks one rule in turn: empty login, the five-character password "dave1",
        // empty mail, and mail without a dot in the domain. The last case is left unread rules,
        // and each is answered by its own toast.
        fill(reg, "", "dave1234", "dave@mail.ru");
        assertEquals(reg.getString(R.string.auth_login_error), ShadowToast.getTextOfLatestToast());
        fill(reg, "dave", "dave1", "dave@mail.ru");
        assertEquals(reg.getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
        fill(reg, "dave", "dave1234", "");
        assertEquals(reg.getString(R.string.reg_error_mail_length), ShadowToast.getTextOfLatestToast());
        fill(reg, "dave", "dave1234", "dave@mail");
        assertEquals(reg.getString(R.string.reg_error_mail_validate), ShadowToast.getTextOfLatestToast());
        fill(reg, "dave", "dave1234", "dave@mail.ru");
        assertEquals(reg.getString(R.string.rules_must_be_read), ShadowToast.getTextOfLatestToast());

        click(reg.findViewById(R.id.rules_toggie));
        // The toggle's alert is dismissed with the negative button, yet the next fill reaches the
        // server, so acceptance holds without opening the rules.
        click(shownAlert().getButton(AlertDialog.BUTTON_NEGATIVE));
        fill(reg, "alice", "dave1234", "dave@mail.ru");
        // A taken name yields the server's text as a toast and signs nobody in.
        idleUntil(() -> "Это имя уже занято".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Это имя уже занято", ShadowToast.getTextOfLatestToast());
        assertNull(App.getUser_2());

        fill(reg, "dave", "dave1234", "dave@mail.ru");
        idleUntil(() -> shownAlert() != null && fields(shownAlert()).size() == 1);
        // Declining the key dialog still finishes with RESULT_OK and signs dave in, but with his
        // email unvalidated ("0" locally, not "1" on the server).
        click(shownAlert().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("dave", App.getUser_2().getName());
        assertEquals("0", App.getUser_2().getValidated());
        assertFalse(App.getApi().settings().execute().body().getProfile().get(0).getEmailValidated().equals("1"));
    }
}
