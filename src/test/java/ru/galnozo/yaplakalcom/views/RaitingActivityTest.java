package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class RaitingActivityTest extends ServerTest {

    @Test
    public void commentsByRankComeBestFirstAndOpenTheirTopic() throws Exception {
        signIn("alice", "alice123");
        RaitingActivity a = MessagesActivityTest.open(RaitingActivity.class, "1");

        assertEquals(a.getString(R.string.raiting), ((TextView) a.findViewById(R.id.toolbarTxt)).getText().toString());
        assertEquals(2, MessagesActivityTest.rows(a));
        assertEquals("Коробка — лучшая игрушка.", MessagesActivityTest.text(a, 0, R.id.postBody));
        assertEquals("12", MessagesActivityTest.text(a, 0, R.id.postRank));
        assertEquals("0", MessagesActivityTest.text(a, 1, R.id.postRank));
        assertEquals("101", MessagesActivityTest.openRow(a, 0)[0]);

        a.findViewById(R.id.menuBtn).performClick();
        assertTrue(a.isFinishing());
    }
}
