/*
 * Drives the mail tab through the real app against the test server and checks the dialog list,
 * pull-to-refresh, deleting a dialog by long press, the empty and unconfirmed-user cases, and a
 * late error reply. The static helpers (content, mailTab, text, holdRequests, answer, alert) are
 * shared with other fragment tests. holdRequests and answer work as a pair: the first points the
 * app at a local socket that takes connections but never replies, and the second replies on each
 * held connection and then points the app back at the shared server. Because both change a system
 * property and rebuild the global API, answer must follow every holdRequests call.
 */
package ru.galnozo.yaplakalcom.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.asBob;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.list;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.position;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.row;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.settle;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.tap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.views.MainActivity;

public class MessagesFragmentTest extends ServerTest {

    /**
     * Reads whatever fragment currently sits in the main screen's content container; it returns
     * null until a tab has put one there.
     */
    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /**
     * Signs in, opens the main screen and taps the mail button, then waits until the mail
     * fragment's own list is the one that list(main) finds. Only after that wait can callers rely
     * on row and list referring to the mail dialogs.
     */
    static MainActivity mailTab(String name, String password) throws Exception {
        signIn(name, password);
        MainActivity main = mainScreen();
        tap(main.findViewById(R.id.mailBtn));
        // under load the feed's list can still be in the window (the first R.id.recycle) after the mail tab's fragment is in
        idleUntil(() -> content(main) instanceof MessagesFragment && content(main).getView() != null
                && list(main) == content(main).getView().findViewById(R.id.recycle));
        return main;
    }

    /**
     * Reads the text of the TextView with the given id inside a row; the cast fails if that id is
     * not a TextView.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Points the app at a port that holds each request unanswered; the returned list has the held connections. */
    static List<Socket> holdRequests(ServerSocket port) {
        // A copy-on-write list is used because the accept thread adds to it while the test thread
        // reads it.
        List<Socket> held = new CopyOnWriteArrayList<>();
        // The loop ends only when accept throws, which happens when answer closes the server
        // socket; the empty catch treats that as the normal way out.
        new Thread(() -> {
            try {
                while (true) held.add(port.accept());
            } catch (IOException closed) {
            }
        }).start();
        // A port of 0 gives a free local port, so the URL is built from getLocalPort rather than a
        // fixed number.
        System.setProperty("yaplakal.server", "http://127.0.0.1:" + port.getLocalPort() + "/");
        // The API has to be rebuilt after the property changes, because the existing instance
        // keeps the base URL it was built with.
        App.rebuildApi(RuntimeEnvironment.getApplication());
        return held;
    }

    /** Closes the port, answers each held request with the reply (null: drops it), then points the app back at the server. */
    static void answer(ServerSocket port, List<Socket> held, String reply) throws IOException {
        // The listening socket is closed first so the accept thread stops before the held list is
        // walked; anything that connects later is refused instead of being added halfway through
        // the loop.
        port.close();
        for (Socket s : held) {
            // The reply must be a complete raw HTTP response, status line and headers included,
            // because it is written to the socket unchanged.
            if (reply != null) {
                OutputStream out = s.getOutputStream();
                out.write(reply.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            s.close();
        }
        // Restores the shared server's URL and rebuilds the API, undoing the redirect made in
        // holdRequests.
        System.setProperty("yaplakal.server", server.url());
        App.rebuildApi(RuntimeEnvironment.getApplication());
    }

    static AlertDialog alert(String message) {
        // Waits for a dialog that is both an AlertDialog and showing, because the latest dialog
        // may still be an older one or one not yet shown.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the dialog's message matches exactly, so callers also pin the warning text.
        assertEquals(message, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        return alert;
    }

    @Test
    public void mailTabListsDialogsRefreshesAndDeletesOneOnLongPress() throws Exception {
        MainActivity main = mailTab("alice", "alice123");
        // The first wait only makes sure rows are attached; the item count can still move while
        // the next page is requested.
        idleUntil(() -> content(main) instanceof MessagesFragment && list(main).getChildCount() >= 2);
        // the first page's layout has asked for the next, empty page that ends the list
        idleUntil(() -> list(main).getAdapter().getItemCount() == 2);
        assertEquals(2, list(main).getAdapter().getItemCount());
        // Row 0 is the admin dialog on the first load. The flag shows its unread count of 1, and
        // the row's light-blue background marks it as unread.
        View admin = row(main, 0);
        assertEquals("admin", text(admin, R.id.username));
        assertEquals("Здравствуйте! Ваша тема попала на главную.", text(admin, R.id.text));
        assertEquals("1", text(admin, R.id.onlineFlag));
        assertEquals(View.VISIBLE, admin.findViewById(R.id.onlineFlag).getVisibility());
        assertEquals(main.getResources().getColor(R.color.colorWhiteLightBlue), ((ColorDrawable) admin.getBackground()).getColor());
        assertFalse(text(admin, R.id.time).isEmpty());

        // Eleven messages from bob to user 2 push his dialog to the top, and eleven unread is more
        // than nine, so the flag should read "9+".
        for (int i = 0; i < 11; i++)
            asBob("action/mail/", new FormBody.Builder().add("user", "2").add("message", "Сообщение " + i).build());
        ((MessagesFragment) content(main)).onRefresh();
        // Waiting for both the count of 2 and bob on row 0 prevents the assertions from reading
        // the list before the refresh has replaced it.
        idleUntil(() -> list(main).getAdapter().getItemCount() == 2 && "bob".equals(text(row(main, 0), R.id.username)));
        assertEquals("Сообщение 10", text(row(main, 0), R.id.text));
        assertEquals("9+", text(row(main, 0), R.id.onlineFlag));

        // Looks up bob's row by username instead of assuming index 0.
        int bob = position(main, "bob");
        assertTrue(row(main, bob).performLongClick());
        // Confirms the "delete dialog?" prompt with its positive button; the list should then
        // shrink to the admin dialog alone.
        alert("Удалить диалог?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list(main).getAdapter().getItemCount() == 1);
        assertEquals("admin", text(row(main, 0), R.id.username));
        // Reads the mail list straight from the API to prove the deletion reached the server and
        // did not just remove a row locally.
        assertEquals(1, App.getApi().loadMail(null).execute().body().getDialog().size());

        // a chat's result that lands while the list loads again leaves the list to that load
        tap(row(main, 0));
        // Tapping a dialog starts the chat for a result; its intent is kept so a result can be
        // delivered for it later.
        Intent chat = shadowOf(main).getNextStartedActivityForResult().intent;
        ((MessagesFragment) content(main)).onRefresh();
        // The refresh is started before the result arrives, so the chat's new message lands while
        // the list is reloading.
        shadowOf(main).receiveResult(chat, Activity.RESULT_OK, new Intent().putExtra("id", "1")
                .putExtra("message", new Gson().fromJson("{\"message\":\"Ответ\",\"time\":\"2026-12-17 10:00:00\"}", Mail.class)));
        // The wait ends once the reload has left one row of view type 0. That row must still show
        // admin's greeting, which shows the "Ответ" reply was not spliced into the reloading list.
        idleUntil(() -> list(main).getAdapter().getItemCount() == 1 && list(main).getAdapter().getItemViewType(0) == 0);
        assertEquals("Здравствуйте! Ваша тема попала на главную.", text(row(main, 0), R.id.text));
    }

    @Test
    public void noDialogsShowsTheEmptyTextAndAnUnconfirmedUserIsWarned() throws Exception {
        MainActivity reader = mailTab("reader2", "reader123");
        // reader2 has no dialogs, so the error area is expected to show the "no dialogs" string.
        idleUntil(() -> content(reader) instanceof MessagesFragment
                && reader.findViewById(R.id.errorPlace).getVisibility() == View.VISIBLE);
        assertEquals(reader.getString(R.string.messages_no_dialog), ((TextView) reader.findViewById(R.id.errorTxt)).getText().toString());

        MainActivity newbie = mailTab("newbie", "newbie123");
        // newbie is unconfirmed: a warning dialog appears and the mail fragment is never put in
        // the container.
        alert(newbie.getString(R.string.message_validate_warning));
        assertFalse(content(newbie) instanceof MessagesFragment);
    }

    @Test
    public void leavingTheMailTabBeforeItsFirstPageFailsDoesNotCrash() throws Exception {
        signIn("alice", "alice123");
        MainActivity main = mainScreen();
        // Binds a free local port; every request the app makes on it stays unanswered until answer
        // is called.
        ServerSocket port = new ServerSocket(0);
        List<Socket> held = holdRequests(port);
        tap(main.findViewById(R.id.mailBtn));
        settle(); // the first page's request is held
        // The mail fragment is in place and at least one request is being held, so the first page
        // is still pending.
        assertTrue(content(main) instanceof MessagesFragment && !held.isEmpty());
        // Switching to the main tab detaches the mail fragment before its request ends.
        tap(main.findViewById(R.id.mainBtn));
        assertFalse(content(main) instanceof MessagesFragment);
        // The error reply lands after the tab was left: no toast without a context, no crash.
        answer(port, held, "HTTP/1.1 500 Internal Server Error\r\nContent-Type: application/json\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}");
        // Runs the queued callbacks; the test passes as long as handling the late failure throws
        // nothing.
        settle();
    }
}
