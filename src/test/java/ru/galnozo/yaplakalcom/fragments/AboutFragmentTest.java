/*
 * Exercises the About screen opened from the drawer. The first test loads the server's about text
 * as a guest and follows its two in-text links, one to a category list and one to a topic. It then
 * checks that the report row opens an https page in a new task. The second test holds the about
 * request on a local socket, leaves the screen, then lets the request fail, and passes as long as
 * nothing throws.
 */
package ru.galnozo.yaplakalcom.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.fragments.MessagesFragmentTest.answer;
import static ru.galnozo.yaplakalcom.fragments.MessagesFragmentTest.content;
import static ru.galnozo.yaplakalcom.fragments.MessagesFragmentTest.holdRequests;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.settle;
import static ru.galnozo.yaplakalcom.views.ChatActivityTest.tap;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.views.MainActivity;
import ru.galnozo.yaplakalcom.views.PostActivity;
import ru.galnozo.yaplakalcom.views.UserPostsActivity;

public class AboutFragmentTest extends ServerTest {

    @Test
    public void aboutShowsTheServerTextWithInAppLinksAndTheReportRowOpensItsLink() {
        App.updateUser(null);
        MainActivity main = mainScreen();
        main.findViewById(R.id.aboutDrawerBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = main.findViewById(R.id.infoTxt);
        // The text arrives from the server. Earlier navigation may have queued activity starts,
        // which the loop drains so the next reads see only the link taps.
        idleUntil(() -> info.getText().toString().contains("Форум ЯПлакалъ"));
        while (shadowOf(main).getNextStartedActivity() != null) ;

        ClickableSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class);
        // There are exactly two links, tapped in text order: a category and a topic, both opened
        // inside the app.
        assertEquals(2, links.length);
        links[0].onClick(info);
        Intent cat = shadowOf(main).getNextStartedActivity();
        assertEquals(UserPostsActivity.class.getName(), cat.getComponent().getClassName());
        assertEquals("5", cat.getStringExtra("cat"));
        links[1].onClick(info);
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("104", topic.getStringExtra("id"));

        main.findViewById(R.id.error_layout).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals("https", report.getData().getScheme());
        // The report link leaves the app, so it is an https VIEW intent with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((report.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void leavingAboutBeforeItsRequestFailsDoesNotCrash() throws Exception {
        App.updateUser(null);
        MainActivity main = mainScreen();
        // Requests sent to this port stay unanswered until answer releases them.
        ServerSocket port = new ServerSocket(0);
        List<Socket> held = holdRequests(port);
        tap(main.findViewById(R.id.aboutDrawerBtn));
        settle(); // the info request is held
        assertTrue(content(main) instanceof AboutFragment && !held.isEmpty());
        ShadowDialog.getLatestDialog().cancel(); // the user backs out of the wait dialog
        tap(main.findViewById(R.id.mainDrawerBtn));
        // The main feed replaced About, so the fragment with the pending request is no longer
        // shown.
        assertFalse(content(main) instanceof AboutFragment);
        // The request fails after the screen was left: no toast without a context, no crash.
        answer(port, held, null);
        settle();
    }
}
