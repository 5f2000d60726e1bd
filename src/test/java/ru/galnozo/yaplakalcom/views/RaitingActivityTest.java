/*
 * Checks the rating screen that lists a user's comments by rank. Both tests reuse
 * MessagesActivityTest helpers to open the activity for a user id, wait until its rows settle, and
 * read or open a row. One test checks the order, the texts and that the menu button closes the
 * screen. The other checks that two overlapping pull-to-refresh calls leave every comment listed
 * once.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class RaitingActivityTest extends ServerTest {

    @Test
    public void commentsByRankComeBestFirstAndOpenTheirTopic() throws Exception {
        signIn("alice", "alice123");
        // Opens the list for user "1".
        RaitingActivity a = MessagesActivityTest.open(RaitingActivity.class, "1");

        assertEquals(a.getString(R.string.raiting), ((TextView) a.findViewById(R.id.toolbarTxt)).getText().toString());
        // The first page's layout asks for the next, empty page that ends the list.
        idleUntil(() -> MessagesActivityTest.settled(a, 2));
        assertEquals(2, MessagesActivityTest.rows(a));
        assertEquals("Коробка — лучшая игрушка.", MessagesActivityTest.text(a, 0, R.id.postBody));
        assertEquals("12", MessagesActivityTest.text(a, 0, R.id.postRank));
        assertEquals("0", MessagesActivityTest.text(a, 1, R.id.postRank));
        // Opening the top row must lead to topic "101", the first value openRow returns.
        assertEquals("101", MessagesActivityTest.openRow(a, 0)[0]);

        a.findViewById(R.id.menuBtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPullWhileTheLastPullLoadsShowsEachCommentOnce() throws Exception {
        signIn("bob", "bob12345");
        // Four extra comments are posted on topic 103 through the API, each required to succeed,
        // before the list is opened; the list is then expected to settle at 11 rows.
        for (int i = 1; i <= 4; i++) assertTrue(App.getApi().sendComment("103", "Ещё №" + i, null).execute().isSuccessful());
        RaitingActivity a = MessagesActivityTest.open(RaitingActivity.class, "3");
        idleUntil(() -> MessagesActivityTest.settled(a, 11));

        // The second refresh starts while the first is still loading.
        a.onRefresh();
        a.onRefresh();
        // Both answers come in before the looper hands them over.
        Thread.sleep(1000);
        idleUntil(() -> MessagesActivityTest.settled(a, 11));
        // Forcing one more pass over the list and idling makes any late duplicate rows appear
        // before the count is checked; 11, not more, means no comment was added twice.
        MessagesActivityTest.list(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, MessagesActivityTest.rows(a));
    }
}
