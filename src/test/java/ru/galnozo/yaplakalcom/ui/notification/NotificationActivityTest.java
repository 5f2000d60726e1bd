/*
 * Exercises the notifications screen against the test server: opening it from the drawer, hiding,
 * deleting and opening events, paging to the end, refreshing, an empty account, and a delete the
 * server refuses. Server-side events are made by posting as other users through the static post
 * helper, each post in its own login session. The row helpers use findViewByPosition, so each test
 * scrolls and lets the looper run before reading a row.
 */
package ru.galnozo.yaplakalcom.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.adapters.NotificationAdapter;
import ru.galnozo.yaplakalcom.models.Event;
import ru.galnozo.yaplakalcom.views.MainActivity;
import ru.galnozo.yaplakalcom.views.PostActivity;

public class NotificationActivityTest extends ServerTest {

    /**
     * No cookie jar is set on this client, so nothing is kept between calls; post carries the
     * session cookie by hand.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Posts a form as the named user in a session of its own and returns the reply body. */
    public static String post(String user, String password, String path, String... form) throws Exception {
        // Logs in and keeps only the name=value part of Set-Cookie by dropping everything from the
        // first ';'. The header must be present, or replaceAll is called on null.
        String sid = HTTP.newCall(new Request.Builder().url(server.url() + "action/login").post(new FormBody.Builder().add("name", user).add("password", password).build()).build())
                .execute().header("Set-Cookie").replaceAll(";.*", "");
        FormBody.Builder body = new FormBody.Builder();
        // The form is read as name/value pairs, so an odd number of arguments throws when the last
        // name has no value.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return HTTP.newCall(new Request.Builder().url(server.url() + path).header("Cookie", sid).post(body.build()).build()).execute().body().string();
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so callers scroll to the row
     * and idle before reading it.
     */
    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getLayoutManager().findViewByPosition(row).findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView rv, int row, int id) {
        rv.getLayoutManager().findViewByPosition(row).findViewById(id).performClick();
    }

    private static List<Event> serverEvents() throws Exception {
        // Reads the events straight from the API, without going through the screen.
        return App.getApi().loadNotifications(null).execute().body().getEvents();
    }

    @Test
    public void theDrawerOpensTheEventsWhichHideDeleteAndOpenTheirTopic() throws Exception {
        signIn("alice", "alice123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.notificationDrawerBtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Waits until five events are in the adapter and five rows are laid out, so rows 0 to 4
        // can be read.
        idleUntil(() -> rv.getAdapter().getItemCount() == 5 && rv.getChildCount() == 5);

        assertEquals("reader1 прокомментировал(а) вашу тему «Кот нашёл коробку»", text(rv, 0, R.id.text));
        assertTrue(text(rv, 0, R.id.date).startsWith("Сегодня, "));
        assertEquals(View.VISIBLE, rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.hide).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.error).getVisibility());
        // Hiding the first event removes its row; four remain.
        click(rv, 0, R.id.hide);
        idleUntil(() -> rv.getAdapter().getItemCount() == 4);

        // The scroll plus a one-second idle lays out row 3 before its text is read.
        rv.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Добро пожаловать на форум! Прочтите правила.", text(rv, 3, R.id.text));
        // The welcome event has no hide button, but it can still be deleted.
        assertEquals(View.GONE, rv.getLayoutManager().findViewByPosition(3).findViewById(R.id.hide).getVisibility());
        click(rv, 3, R.id.delete);
        idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the delete the server also holds three events, so the delete reached the server.
        assertEquals(3, serverEvents().size());
        assertEquals("admin прокомментировал(а) вашу тему «Кот нашёл коробку»", text(rv, 0, R.id.text));

        // Tapping an event's text opens PostActivity for its topic, id "101".
        click(rv, 0, R.id.text);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("id"));
        // The menu button closes the screen.
        a.findViewById(R.id.menuBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pagesToTheEndRefreshesShowsTheEmptyTextAndKeepsARowTheServerRefuses() throws Exception {
        // reader3 creates a topic so that bob's comments on it become reader3's events; the new
        // topic's id is read from the reply's first "topic" entry.
        String topic = new JsonParser().parse(post("reader3", "reader123", "action/post", "cat", "1", "title", "Тема для событий", "post", "Текст темы"))
                .getAsJsonObject().getAsJsonArray("topic").get(0).getAsJsonObject().get("id").getAsString();
        // Twelve comments make twelve events, more than one page.
        for (int i = 0; i < 12; i++) post("bob", "bob12345", "action/comment", "topic", topic, "post", "Комментарий " + i);
        signIn("reader3", "reader123");
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        NotificationAdapter adapter = (NotificationAdapter) rv.getAdapter();
        // Waits until both pages have loaded and no load is running, so the count of 12 is final.
        idleUntil(() -> adapter.getItemCount() == 12 && !adapter.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, adapter.getItemCount());

        post("bob", "bob12345", "action/comment", "topic", topic, "post", "Ещё один");
        // A thirteenth comment and a refresh reload from the start. The first page holds 10
        // events, and scrolling to row 9 pulls in the other 3, giving 13.
        a.onRefresh();
        idleUntil(() -> adapter.getItemCount() == 10 && !adapter.isLoading());
        rv.scrollToPosition(9);
        idleUntil(() -> adapter.getItemCount() == 13 && !adapter.isLoading());
        assertEquals(13, adapter.getItemCount());

        String first = serverEvents().get(0).getId();
        // Deletes the newest event on the server behind the screen's back, so row 0 now names an
        // event the server no longer has.
        App.getApi().deleteNotification(first, null).execute();
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the scroll asks for the empty page past the last
        idleUntil(() -> adapter.getItemCount() == 13 && adapter.getItemViewType(12) == 0);
        // Deleting that stale row brings the server's "not found" message as a toast, and the row
        // is kept: the count stays 13.
        click(rv, 0, R.id.delete);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Уведомление не найдено", ShadowToast.getTextOfLatestToast());
        assertEquals(13, adapter.getItemCount());

        signIn("reader4", "reader123");
        // reader4 has no events, so the screen shows the error text and its adapter stays empty.
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        idleUntil(() -> empty.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals("Ошибка загрузки", ((TextView) empty.findViewById(R.id.error)).getText().toString());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
