/*
 * Tests the main activity's notification counter, fed over a socket to the test server, and the
 * sending of fully seen topics. The first test follows the counter through a new comment, a
 * dropped connection, pause and resume, and logout, checking the account's open sockets at each
 * step; the second scrolls the feed until the server's feed no longer holds the first topic.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.models.PostItem;
import ru.galnozo.yaplakalcom.ui.notification.NotificationActivityTest;

public class MainActivityLiveCounterTest extends ServerTest {

    private static String count(MainActivity main) {
        return ((TextView) main.findViewById(R.id.notiCount)).getText().toString();
    }

    private static List<String> feedIds() throws Exception {
        // Reads the feed from the API in the test's own session, independent of the activity's
        // list.
        return App.getApi().loadFeedNew(null).execute().body().getFeed().stream().map(PostItem::getId).collect(Collectors.toList());
    }

    @Test
    public void theCounterFollowsTheSocketReconnectsAndStopsOnPauseAndLogout() throws Exception {
        signIn("alice", "alice123");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        idleUntil(() -> count(main).equals("4"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.redAlert).getVisibility());
        assertEquals(1, server.sockets("alice"));

        NotificationActivityTest.post("bob", "bob12345", "action/comment", "topic", "101", "post", "Новый комментарий");
        // A comment by bob in topic 101 raises alice's counter from 4 to 5 over the open socket.
        idleUntil(() -> count(main).equals("5"));
        assertEquals("5", count(main));

        server.dropSockets();
        // While the sockets are down the counter is blank and redAlert gone; reconnecting restores
        // 5 with one socket again.
        idleUntil(() -> count(main).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.redAlert).getVisibility());
        idleUntil(() -> count(main).equals("5"));
        assertEquals(1, server.sockets("alice"));

        // Pausing closes the socket; a resume paused again after one looper second must leave
        // updateViewedPosts returning false for topic 101, as it does after logout.
        c.pause();
        idleUntil(() -> server.sockets("alice") == 0);
        assertEquals(0, server.sockets("alice"));
        c.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HashMap<String, String> seen = new HashMap<>();
        seen.put("101", "101");
        assertFalse(main.updateViewedPosts(seen));

        c.resume();
        idleUntil(() -> server.sockets("alice") == 1 && count(main).equals("5"));
        main.findViewById(R.id.exitDrawerBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout through the drawer's confirm dialog clears the user, closes the socket and blanks
        // the counter.
        idleUntil(() -> App.getUser_2() == null && server.sockets("alice") == 0 && count(main).isEmpty());
        assertEquals(0, server.sockets("alice"));
        assertEquals("", count(main));
        assertFalse(main.updateViewedPosts(seen));
    }

    @Test
    public void fullySeenTopicsOfTheMainFeedAreSentAsStats() throws Exception {
        signIn("bob", "bob12345");
        App.getApi().updateSettings(null, 1, null, null, null).execute();
        List<String> before = feedIds();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        RecyclerView feed = main.findViewById(R.id.recycle);
        idleUntil(() -> server.sockets("bob") == 1 && feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 10);
        // The first topic fills the list, and it counts as seen only when a scroll shows it alone: the first
        // layout after the loading row shows the same range and reports nothing, so the user nudges the list.
        feed.scrollBy(0, 1);
        feed.scrollBy(0, -1);
        // At most eight rounds, ending early once any first-seen id leaves the server feed; each
        // round moves both real time and the looper's clock by 2.1 s, so background threads and
        // delays posted on the main looper both advance, then scrolls 150 px.
        for (int i = 0; i < 8 && feedIds().containsAll(before); i++) {
            Thread.sleep(2100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            feed.scrollBy(0, 150);
            Thread.sleep(300);
        }
        List<String> after = feedIds();
        assertFalse(after.contains(before.get(0)));
        // The first topic must be gone while ids 1 through size − 2 stay; for ten ids that is
        // indices 1 to 8, the last one left unchecked.
        assertTrue(after.containsAll(before.subList(1, before.size() - 1)));
    }
}
