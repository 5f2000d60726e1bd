/*
 * Signs in as alice, opens the mail tab and taps the pencil, which must start the user picker for
 * a result with request code 16. The query is first typed as "rea", which cuts a list of at least
 * 10 rows down to 8, and then as "reader3", which leaves a single row of view type 0. Tapping that
 * row finishes the picker with RESULT_OK, and the main activity is handed that result by hand. It
 * must then start ChatActivity with request code 14, titled with the picked name. The chat opens
 * empty and takes two typed messages, one at a time, and back through the toolbar avatar finishes
 * it.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.list;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.row;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.rowText;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.settle;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.tap;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.fragments.MessagesFragment;

public class UsersSearchDialogActivityTest extends ServerTest {

    @Test
    public void pencilOnTheMailTabPicksAUserAndOpensAChatWithThem() throws Exception {
        signIn("alice", "alice123");
        MainActivity main = mainScreen();
        tap(main.findViewById(R.id.mailBtn));
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof MessagesFragment);
        tap(main.findViewById(R.id.searchBtn));
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        // 16 is the request code the main activity uses to start the picker; the chat is started
        // later with 14.
        assertEquals(16, search.requestCode);

        UsersSearchDialogActivity picker = Robolectric.buildActivity(UsersSearchDialogActivity.class, search.intent).setup().get();
        // The list is checked only once it exists and holds at least 10 users, so the filtering
        // below is seen to narrow a full list.
        idleUntil(() -> list(picker) != null && list(picker).getAdapter().getItemCount() >= 10);
        ((SearchView) picker.findViewById(R.id.searchView)).setQuery("rea", false);
        idleUntil(() -> list(picker).getAdapter().getItemCount() == 8);
        ((SearchView) picker.findViewById(R.id.searchView)).setQuery("reader3", false);
        idleUntil(() -> list(picker).getAdapter().getItemCount() == 1 && list(picker).getAdapter().getItemViewType(0) == 0);
        tap(row(picker, 0));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker and the main activity were built separately, so the picker's result intent is
        // passed on by hand.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(14, open.requestCode);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open.intent).setup().get();
        assertEquals("reader3", ((TextView) chat.findViewById(R.id.toolbarTxt)).getText().toString());
        settle();
        assertEquals(0, list(chat).getAdapter().getItemCount());
        String[] sent = {"Здравствуйте!", "Вы тут?"};
        for (int i = 0; i < sent.length; i++) {
            ((EditText) chat.findViewById(R.id.messageFiled)).setText(sent[i]);
            tap(chat.findViewById(R.id.messageSend));
            // Copied into a local that is effectively final, so the lambda can use it.
            int shown = i + 1;
            idleUntil(() -> list(chat).getAdapter().getItemCount() == shown);
        }
        // the older page that the list asks for holds nothing already shown
        idleUntil(() -> list(chat).getAdapter().getItemCount() == 2 && list(chat).getAdapter().getItemViewType(1) != 3);
        assertEquals(2, list(chat).getAdapter().getItemCount());
        // With two rows, the first message sent is at position 1.
        assertEquals("Здравствуйте!", rowText(chat, 1));
        // Tapping the toolbar avatar finishes the chat.
        tap(chat.findViewById(R.id.avatarToolbarImg));
        assertTrue(chat.isFinishing());
    }
}
