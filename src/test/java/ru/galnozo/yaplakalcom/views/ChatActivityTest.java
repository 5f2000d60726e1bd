/*
 * Drives the chat screen under Robolectric against the test server: a test signs in, opens
 * ChatActivity from the main screen's dialog list or straight from an intent with an "id" extra,
 * acts through taps, long clicks and typed text, then checks the list, toolbar, sheets, dialogs,
 * toasts and clipboard. What really reached the server is read back through asBob, a separate
 * session of user "bob", so checks on screen are matched by checks on the other side. The
 * looper-driving helpers wait through idleUntil, and settle is also called from
 * EditCommentActivityTest.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.fragments.MessagesFragmentTest.text;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.IntStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.adapters.MessageRecyclerAdapter;
import ru.galnozo.yaplakalcom.fragments.MessagesFragment;
import ru.galnozo.yaplakalcom.utils.FileUtils;

public class ChatActivityTest extends ServerTest {

    /** What bob's own session gets from the server. */
    public static String asBob(String path, RequestBody post) throws IOException {
        // A new client has OkHttp's default no-cookie jar, so the only session it carries is the
        // one copied by hand into the Cookie header below.
        OkHttpClient http = new OkHttpClient();
        // Keeps only the name=value part of Set-Cookie, the text before the first ';', which is
        // the form a Cookie request header takes.
        String sid = http.newCall(new Request.Builder().url(server.url() + "action/login").post(new FormBody.Builder().add("name", "bob").add("password", "bob12345").build()).build())
                .execute().header("Set-Cookie").split(";")[0];
        Request.Builder b = new Request.Builder().url(server.url() + path).header("Cookie", sid);
        // A null body means a GET of path, otherwise a POST; try-with-resources closes the
        // response once its body has been read as a string.
        try (Response r = http.newCall((post == null ? b : b.post(post)).build()).execute()) {
            return r.body().string();
        }
    }

    public static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycle);
    }

    /** Lets replies that are already on their way land. */
    public static void settle() {
        // The deadline is wall-clock time fixed once, so the wait lasts about 1.5 s of real time
        // however far the looper's own clock moves meanwhile.
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Taps as a user does: after the previous tap's debounce has run out. */
    public static void tap(View v) {
        // The idle before the click runs anything still queued on the main looper; the assertion
        // fails if the view has no click listener, since performClick then returns false; the idle
        // after runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View row(Activity a, int position) {
        // Rows off screen have no holder, so the list is scrolled to the position and the wait
        // lasts until a holder is bound there.
        list(a).scrollToPosition(position);
        idleUntil(() -> list(a).findViewHolderForAdapterPosition(position) != null);
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans every position in order, scrolling each into view through row; the text "bob" is
     * matched against the username view, any other text against the message text, and rows lacking
     * that view are skipped. No match fails the test.
     */
    public static int position(Activity a, String text) {
        for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
            TextView t = row(a, i).findViewById(text.equals("bob") ? R.id.username : R.id.text);
            if (t != null && t.getText().toString().equals(text))
                return i;
        }
        throw new AssertionError("no row " + text);
    }

    public static String rowText(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.text)).getText().toString();
    }

    static String newest(ChatActivity chat) {
        // The adapter's last message is the one drawn at position 0, as the first test shows by
        // comparing newest with rowText at 0.
        return ((MessageRecyclerAdapter) list(chat).getAdapter()).getLastMessage().getMessage();
    }

    static ChatActivity openChat(String userId) {
        // Returns once the list has a row or any toast has appeared, so the call also returns when
        // the screen answers with a toast instead of rows.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", userId)).setup().get();
        idleUntil(() -> list(chat).getAdapter().getItemCount() > 0 || ShadowToast.getLatestToast() != null);
        return chat;
    }

    static void confirm() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Вы уверены?", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static View sheet(ChatActivity chat, String tag) {
        // Waits for the fragment under tag to be added; requireView throws if its view is not
        // created yet.
        idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    @Test
    public void dialogRowOpensTheChatWhereASentMessageReachesBobAndTheDialogList() throws Exception {
        // Account "alice" is user 2 and "bob" user 3: the chat opened with id "3" shows bob in its
        // toolbar and the one with id "2" shows alice, so bob's mail/2 is his conversation with
        // alice.
        signIn("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.mailBtn));
        idleUntil(() -> list(main).getChildCount() >= 2);
        // the rows as first drawn: a scroll would lay the list out again
        int bob = IntStream.range(0, 2).filter(i -> "bob".equals(text(list(main).findViewHolderForAdapterPosition(i).itemView, R.id.username)))
                .findFirst().getAsInt();
        tap(list(main).findViewHolderForAdapterPosition(bob).itemView);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // The same intent is handed back to main at the end, so the result matches this request
        // code.
        assertEquals(14, open.requestCode);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open.intent).setup().get();
        idleUntil(() -> list(chat).getAdapter().getItemCount() >= 10);
        assertEquals("bob", ((TextView) chat.findViewById(R.id.toolbarTxt)).getText().toString());
        // Position 0 lies below position 1, so the list is drawn bottom-up with the newest message
        // at position 0.
        assertTrue(row(chat, 0).getTop() > row(chat, 1).getTop());

        ((EditText) chat.findViewById(R.id.messageFiled)).setText("Привет из теста");
        tap(chat.findViewById(R.id.messageSend));
        idleUntil(() -> "Привет из теста".equals(newest(chat)));
        assertEquals("Привет из теста", rowText(chat, 0));
        assertTrue(row(chat, 0).getTop() > row(chat, 1).getTop());
        assertEquals("", ((EditText) chat.findViewById(R.id.messageFiled)).getText().toString());
        assertTrue(asBob("mail/2", null).contains("Привет из теста"));

        tap(chat.findViewById(R.id.backBtn));
        assertTrue(chat.isFinishing());
        // The chat returns its partner's id, "3", which main receives next.
        assertEquals("3", shadowOf(chat).getResultIntent().getStringExtra("id"));
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        // Lets main reload its list before the row found at the start, read again at the same
        // position, is checked.
        settle();
        View shown = list(main).findViewHolderForAdapterPosition(bob).itemView;
        assertEquals("Привет из теста", text(shown, R.id.text));
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.onlineFlag).getVisibility());
    }

    @Test
    public void pushIdChatPagesPollsAndOffersCopyDeleteComplainAndProfile() throws Exception {
        signIn("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", "3")).setup().get();
        idleUntil(() -> list(chat).getAdapter().getItemCount() >= 12);
        assertEquals("bob", ((TextView) chat.findViewById(R.id.toolbarTxt)).getText().toString());
        settle();
        int count = list(chat).getAdapter().getItemCount();
        assertEquals("Привет, Боб!", rowText(chat, count - 1));
        // the oldest row asks for the empty page past it
        idleUntil(() -> list(chat).getAdapter().getItemViewType(list(chat).getAdapter().getItemCount() - 1) != 3);
        assertEquals(count, list(chat).getAdapter().getItemCount());

        // A mail sent by bob through his own session reaches the open chat without any user action
        // and adds one row.
        asBob("action/mail/", new FormBody.Builder().add("user", "2").add("message", "Ты тут?").build());
        idleUntil(() -> "Ты тут?".equals(newest(chat)));
        assertEquals(count + 1, list(chat).getAdapter().getItemCount());

        row(chat, 0).findViewById(R.id.root).performLongClick();
        View menu = sheet(chat, "Action");
        // On bob's message button2, the delete used below, is hidden; button copies the text to
        // the clipboard.
        assertEquals(View.GONE, menu.findViewById(R.id.button2).getVisibility());
        tap(menu.findViewById(R.id.button));
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Ты тут?", clip.getPrimaryClip().getItemAt(0).getText().toString());

        idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("Action") == null);
        row(chat, position(chat, "Загляни в мою тему про коробку.")).findViewById(R.id.text).performLongClick();
        menu = sheet(chat, "Action");
        // On the message chosen for deletion, button4, the complaint used later, is hidden
        // instead.
        assertEquals(View.GONE, menu.findViewById(R.id.button4).getVisibility());
        tap(menu.findViewById(R.id.button2));
        // a mail that arrives while the question is open moves the rows down
        asBob("action/mail/", new FormBody.Builder().add("user", "2").add("message", "И ещё").build());
        idleUntil(() -> "И ещё".equals(newest(chat)));
        confirm();
        // Counting: "Ты тут?" gave count + 1, "И ещё" count + 2, and the confirmed delete brings
        // it back to count + 1; the server checks after it show the chosen message went and its
        // neighbour stayed despite the shift.
        idleUntil(() -> list(chat).getAdapter().getItemCount() == count + 1);
        assertFalse(asBob("mail/2", null).contains("Загляни в мою тему"));
        assertTrue(asBob("mail/2", null).contains("Уже написал там комментарий!"));

        idleUntil(() -> chat.getSupportFragmentManager().findFragmentByTag("Action") == null);
        row(chat, 0).findViewById(R.id.root).performLongClick();
        tap(sheet(chat, "Action").findViewById(R.id.button4));
        confirm();
        // A complaint about the newest message also removes it from the list, bringing it back to
        // count.
        idleUntil(() -> list(chat).getAdapter().getItemCount() == count);
        assertEquals("Жалоба отправлена", ShadowToast.getTextOfLatestToast());

        tap(chat.findViewById(R.id.avatarToolbarImg));
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("id"));
    }

    @Test
    public void theMessageSheetClosesWhenTheChatIsRecreated() throws Exception {
        signIn("alice", "alice123");
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", "3")).setup();
        idleUntil(() -> list(c.get()).getAdapter().getItemCount() >= 12);
        row(c.get(), 0).findViewById(R.id.root).performLongClick();
        sheet(c.get(), "Action");
        c.recreate();
        // Idling after recreate runs the new activity's pending fragment work before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A sheet left open would have no listener for its buttons.
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("Action"));
    }

    @Test
    public void aVideoPickedThroughTheBottomSheetIsSentAsFileData() throws Exception {
        signIn("alice", "alice123");
        ChatActivity chat = openChat("3");
        tap(chat.findViewById(R.id.messageAttach));
        tap(sheet(chat, "Photo picker").findViewById(R.id.button4));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picker is started for result with request code 13 and asks only for video.
        assertEquals(13, pick.requestCode);
        assertEquals("video/*", pick.intent.getType());

        File clip = new File(chat.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The picked file comes back as the result's data Uri, as a picker's reply would; the
        // attachment strip then shows.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(FileUtils.getUriFromFile(chat, clip)));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.attachRecycle).getVisibility());

        tap(chat.findViewById(R.id.messageSend));
        // The strip is hidden once the send tap has been handled; the wait below lasts until the
        // newest message carries the attachment.
        assertEquals(View.GONE, chat.findViewById(R.id.attachRecycle).getVisibility());
        idleUntil(() -> ((MessageRecyclerAdapter) list(chat).getAdapter()).getLastMessage().getAttach() != null);
        assertTrue(((MessageRecyclerAdapter) list(chat).getAdapter()).getLastMessage().getAttach().get(0).getType().contains("video"));
        assertTrue(asBob("mail/2", null).contains("video"));
    }

    @Test
    public void serverRefusalsAreShownAndEmptyTextIsNotSent() throws Exception {
        signIn("alice", "alice123");
        ActivityController<ChatActivity> missing = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", "9999")).setup();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Пользователь не найден", ShadowToast.getTextOfLatestToast());
        missing.pause(); // its polling would bring the same toast again

        ChatActivity self = openChat("2");
        idleUntil(() -> "alice".equals(((TextView) self.findViewById(R.id.toolbarTxt)).getText().toString()));
        // Toasts are counted rather than read: an empty send must add none during the 1.5 s
        // settle, while sending to oneself must add one.
        int toasts = ShadowToast.shownToastCount();
        tap(self.findViewById(R.id.messageSend));
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        ((EditText) self.findViewById(R.id.messageFiled)).setText("Себе");
        tap(self.findViewById(R.id.messageSend));
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Нельзя написать самому себе", ShadowToast.getTextOfLatestToast());
    }
}
