/*
 * Robolectric tests that drive the sign-in screen against the test server from ServerTest. Each
 * test starts as a guest and enters text or taps buttons and dialogs. It then waits with idleUntil
 * until the asynchronous server replies land, and checks toasts, the activity result and the user
 * stored in App. The static helpers click, shownAlert, positive and fields are shared by the
 * tests. Every tap goes through click, which re-enables ButterKnife's debounce and drains the main
 * looper so that handlers have run before the next assertion.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class AuthActivityTest extends ServerTest {

    /**
     * Runs before each test so that every case begins with no stored user, whatever an earlier
     * test signed in as.
     */
    @Before
    public void asGuest() {
        App.updateUser(null);
        App.loginSuccess();
    }

    @Test
    public void signInFromTheDrawerKeepsTheSessionAndShowsTheMemberDrawer() throws Exception {
        MainActivity main = mainScreen();
        // A guest's drawer hides the favorites button, which gives the baseline for the visibility
        // check after sign-in.
        assertEquals(View.GONE, main.findViewById(R.id.favoriteDrawerBtn).getVisibility());
        click(main.findViewById(R.id.openProfileBtn));
        // The profile button starts the sign-in screen for a result, and this started intent is
        // used both to build that screen and to hand the result back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), started.intent.getComponent().getClassName());

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, started.intent).setup().get();
        ((EditText) auth.findViewById(R.id.loginEdit)).setText("alice");
        ((EditText) auth.findViewById(R.id.passEdit)).setText("alice123");
        click(auth.findViewById(R.id.enterBtn));
        // The screen finishing and the server holding a push token for alice may happen in either
        // order, so the wait needs both.
        idleUntil(() -> auth.isFinishing() && server.pushToken("alice") != null);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("alice", App.getUser_2().getName());
        // A successful settings call shows that the API client can use the session that sign-in
        // left.
        assertTrue(App.getApi().settings().execute().isSuccessful());

        // Robolectric does not route the result back by itself, so RESULT_OK is delivered to the
        // main screen by hand, with no data.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteDrawerBtn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.messageDrawerBtn).getVisibility());
        assertEquals(main.getString(R.string.mail_string), ((TextView) main.findViewById(R.id.mailTxt)).getText().toString());
        assertEquals("alice", ((TextView) main.findViewById(R.id.profileUsername)).getText().toString());
    }

    @Test
    public void signInChecksFieldsShowsTheServerRefusalAndSkipStaysGuest() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Both empty-field errors appear straight after the tap without idling, so they are
        // checked on the device before any request: the login is checked first, then the password.
        click(auth.findViewById(R.id.enterBtn));
        assertEquals(auth.getString(R.string.auth_login_error), ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.loginEdit)).setText("alice");
        click(auth.findViewById(R.id.enterBtn));
        assertEquals(auth.getString(R.string.auth_pass_error), ShadowToast.getTextOfLatestToast());

        ((EditText) auth.findViewById(R.id.passEdit)).setText("wrong1");
        click(auth.findViewById(R.id.enterBtn));
        // The server's refusal arrives asynchronously, so the test waits for that exact message
        // before asserting it.
        idleUntil(() -> "Неверное имя пользователя или пароль".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Неверное имя пользователя или пароль", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.loginEdit)).setText("troll");
        ((EditText) auth.findViewById(R.id.passEdit)).setText("troll123");
        click(auth.findViewById(R.id.enterBtn));
        idleUntil(() -> "Пользователь заблокирован".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Пользователь заблокирован", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen or stores a user.
        assertFalse(auth.isFinishing());
        assertNull(App.getUser_2());

        // The skip button closes the screen with RESULT_CANCELED and still leaves no user.
        click(auth.findViewById(R.id.nextBtn));
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
        assertNull(App.getUser_2());
    }

    @Test
    public void recoveryChangesThePasswordAndSignsIn() throws Exception {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        click(auth.findViewById(R.id.forgotPass));
        AlertDialog step1 = shownAlert();
        // With an empty name, recovery shows the recover_pass_body toast and keeps the first
        // dialog open.
        positive(step1);
        assertEquals(auth.getString(R.string.recover_pass_body), ShadowToast.getTextOfLatestToast());
        assertTrue(step1.isShowing());
        fields(step1).get(0).setText("nobody");
        positive(step1);
        // An unknown name replaces the dialog with a new one, and the wait for that new dialog
        // keeps the toast check from running too early.
        idleUntil(() -> shownAlert() != step1 && shownAlert() != null);
        assertEquals("Пользователь с таким именем не найден", ShadowToast.getTextOfLatestToast());
        AlertDialog again = shownAlert();
        fields(again).get(0).setText("bob");
        positive(again);
        // A known name leads to the second step, which is told apart by its two fields: index 0
        // holds the key and index 1 the new password.
        idleUntil(() -> shownAlert() != again && shownAlert() != null && fields(shownAlert()).size() == 2);

        AlertDialog step2 = shownAlert();
        List<EditText> f = fields(step2);
        // The empty-key check and the short-password check both answer at once without idling, so
        // they run on the device.
        positive(step2);
        assertEquals(auth.getString(R.string.change_pass_key_error), ShadowToast.getTextOfLatestToast());
        f.get(0).setText("999999");
        f.get(1).setText("short");
        positive(step2);
        assertEquals(auth.getString(R.string.password_length), ShadowToast.getTextOfLatestToast());
        f.get(1).setText("newpass1");
        positive(step2);
        // A wrong key is refused by the server, which opens a fresh dialog and leaves the screen
        // running.
        idleUntil(() -> shownAlert() != step2 && shownAlert() != null);
        assertEquals("Неверный ключ", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());

        AlertDialog retry = shownAlert();
        // lastCode returns the key that the test server issued for bob, so this attempt is the one
        // that succeeds.
        fields(retry).get(0).setText(server.lastCode("bob"));
        fields(retry).get(1).setText("newpass1");
        positive(retry);
        idleUntil(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals("bob", App.getUser_2().getName());
        // A fresh authUser call with the new password shows that the change was stored on the
        // server.
        assertEquals("bob", App.getApi().authUser("bob", "newpass1").execute().body().getUser().getName());
    }

    /** Taps a view; ButterKnife's debounce flag is static and a test's reset looper may drop its re-enable. */
    static void click(View v) throws Exception {
        // The static enabled flag is forced back to true through reflection, so a tap earlier in
        // the test cannot swallow this one.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        v.performClick();
        // Idling the main looper runs the click handler and any posted work before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog shownAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not an AlertDialog or has been dismissed, which
        // lets idleUntil conditions wait for a replacement.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    static void positive(AlertDialog d) throws Exception {
        assertNotNull(d);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static List<EditText> fields(AlertDialog d) {
        List<EditText> out = new ArrayList<>();
        // The depth-first walk of the decor view yields the EditTexts in layout order.
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<EditText> out) {
        // Only ViewGroups are descended, and nothing inside an EditText is searched.
        if (v instanceof EditText) out.add((EditText) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
