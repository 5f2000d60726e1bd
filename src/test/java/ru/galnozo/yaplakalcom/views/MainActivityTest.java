/*
 * Robolectric tests that drive MainActivity against the test server from ServerTest. Each test
 * signs in or stays a guest, then starts the activity through start(). It clicks toolbar,
 * bottom-bar and drawer controls and checks the toolbar title, the feed rows read by titles(),
 * dialog texts and the intents of activities that were started. The @Before hook clears App's user
 * so every test begins signed out, and close() tears down whatever controller start() last stored
 * in ctl. text(), feed(), titles() and dialogText() are static so other test classes can reuse
 * them.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.FeedRecyclerViewAdapter;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.fragments.FeedFragment;
import ru.galnozo.yaplakalcom.fragments.MessagesFragment;
import ru.galnozo.yaplakalcom.models.Category;
import ru.galnozo.yaplakalcom.models.Filter;
import ru.galnozo.yaplakalcom.ui.notification.NotificationActivity;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class MainActivityTest extends ServerTest {

    /**
     * Controller of the activity most recently built by start(); close() and the mid-test restarts
     * in drawerEntriesWarningsBackAndLogout tear it down through this field.
     */
    private ActivityController<MainActivity> ctl;
    /**
     * Activity taken from ctl by start(); click() and the assertions read views from it.
     */
    private MainActivity a;

    @Before
    public void guest() {
        // Tests that need a session call signIn themselves, and some clear the user again so the
        // activity has to restore it on its own.
        App.updateUser(null);
    }

    @After
    public void close() {
        // ctl is still null when a test fails before start() or never calls it, hence the check.
        if (ctl != null) ctl.pause().stop().destroy();
    }

    /** Launches MainActivity and lets the splash hand over to the main screen. */
    private MainActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; the wait on the
        // toolbar keeps tests from clicking controls before the main screen is shown.
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        a = ctl.get();
        idleUntil(() -> a.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static FeedFragment feed(Activity a) {
        // The cast throws ClassCastException when a non-feed screen, such as MessagesFragment,
        // occupies the content container.
        return (FeedFragment) ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** Titles of the feed rows once the current request has landed. */
    public static List<String> titles(Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle(); // a new feed's fragment is in place before its list is read
        // Done when the last adapter row has view type 0, which these tests take to mean no
        // loading row trails the list, or when the error placeholder is visible, so an empty feed
        // also ends the wait.
        idleUntil(() -> {
            RecyclerView r = a.findViewById(R.id.recycle);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0 && r.getAdapter().getItemViewType(r.getAdapter().getItemCount() - 1) == 0
                    || a.findViewById(R.id.errorPlace) != null && a.findViewById(R.id.errorPlace).getVisibility() == View.VISIBLE;
        });
        // Advances the main looper clock 100 ms so that work posted with a short delay after the
        // data arrives also runs before rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        List<String> out = new ArrayList<>();
        RecyclerView r = a.findViewById(R.id.recycle);
        // Forces a layout at the list's current size so view holders exist;
        // findViewHolderForAdapterPosition returns null for positions not laid out, and those are
        // skipped, so only rows that fit on screen are collected.
        r.requestLayout();
        r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
        r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(i);
            // Rows without a postTitle view, such as a loading row, contribute nothing.
            if (h != null && h.itemView.findViewById(R.id.postTitle) != null)
                out.add(((TextView) h.itemView.findViewById(R.id.postTitle)).getText().toString());
        }
        return out;
    }

    static String dialogText() {
        // Throws NullPointerException if the latest dialog has no android.R.id.message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Running the main looper after the click lets fragment transactions and posted UI work
        // finish before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInStartRestoresTheSessionThenPagesAndRefreshesTheMainFeed() throws Exception {
        // Signing in and then dropping the in-memory user means the name checks below pass only if
        // MainActivity restores the session by itself at start.
        signIn("alice", "alice123");
        App.updateUser(null);
        start(new Intent());

        assertEquals("alice", App.getUser_2().getName());
        assertEquals("alice", text(a, R.id.profileUsername));
        assertEquals(a.getString(R.string.main_string), text(a, R.id.toolbarTxt));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomNavBar).getVisibility());
        assertEquals("Кот нашёл коробку", titles(a).get(0));
        // The setting is written by start-up work that finishes after the screen appears, hence
        // the wait before the assertion.
        idleUntil(() -> SharedPrefUtil.isDisableHDPlayer(a));
        assertTrue(SharedPrefUtil.isDisableHDPlayer(a)); // the server's disable_hd_player 0: the player may take the HD file
        RecyclerView list = a.findViewById(R.id.recycle);
        // Scrolling near the end makes the adapter ask for the next page; paged holds once 13 rows
        // are present and no load is in flight.
        list.scrollToPosition(9);
        java.util.function.BooleanSupplier paged = () -> list.getAdapter().getItemCount() == 13 && !((FeedRecyclerViewAdapter) list.getAdapter()).isLoading();
        idleUntil(paged);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the request past the last page
        // Waiting again after the clock advance makes sure the request past the last page has
        // finished and the count is stable.
        idleUntil(paged);
        assertEquals(13, list.getAdapter().getItemCount());

        // onRefresh resets the list at once, as the count of 1 right after the call shows, before
        // the first page is loaded again.
        feed(a).onRefresh();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Кот нашёл коробку", titles(a).get(0));
    }

    @Test
    public void bottomBarAndDrawerOpenEachFeedWithTheServersTopics() throws Exception {
        signIn("alice", "alice123");
        start(new Intent());
        // The incubator bottom-bar button switches the feed and the toolbar title; its list holds
        // exactly the two topics the server has there.
        click(R.id.incubatorBtn);
        assertEquals("Инкубатор", text(a, R.id.toolbarTxt));
        assertEquals(List.of("Мой первый пост", "Идея для инкубатора"), titles(a));

        click(R.id.activePostDrawerBtn);
        assertEquals(a.getString(R.string.active_post_string), text(a, R.id.toolbarTxt));
        assertEquals("Кот нашёл коробку", titles(a).get(0));

        click(R.id.favoriteDrawerBtn);
        assertEquals(a.getString(R.string.favorite_string), text(a, R.id.toolbarTxt));
        assertEquals(2, titles(a).size());

        click(R.id.categoryBtn);
        // The category button starts CategoryActivity for a result; the test answers it itself by
        // returning a Category in the cat extra.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CategoryActivity.class.getName(), pick.getComponent().getClassName());
        Category tech = null;
        // The category object comes from the server's own list so the extra matches what the
        // picker would return; tech stays null if the name is absent and the later assertions then
        // fail.
        for (Category c : App.getApi().loadCategorys().execute().body().getCategories())
            if (c.getCatName().equals("Техника")) tech = c;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cat", tech));
        assertEquals("Техника", text(a, R.id.toolbarTxt));
        assertTrue(titles(a).contains("Самодельная метеостанция"));
        assertEquals("Техника", text(a, R.id.catTxt));
        idleUntil(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(feed(a), "end")); // the page past the last has landed

        // In a category the filters reload the same category and turn the icon gold.
        click(R.id.searchBtn);
        Intent filter = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        // The filter result carries only sort and time extras; inside a category the toolbar keeps
        // the category name while the list is reloaded in the new order.
        shadowOf(a).receiveResult(filter, Activity.RESULT_OK, new Intent()
                .putExtra("sort", Filter.FilterSortState.WATCH).putExtra("time", Filter.FilterTimeState.ALL));
        assertEquals("Техника", text(a, R.id.toolbarTxt));
        assertEquals("Правила раздела «Техника»", titles(a).get(0));
        // A non-null color filter on the search icon is how the tinted state is detected.
        assertTrue(((android.widget.ImageView) a.findViewById(R.id.searchBtn)).getColorFilter() != null);

        // Anywhere else they open the top feed.
        click(R.id.mainBtn);
        // The top-posts drawer entry starts the filter screen first, and the next started intent
        // is answered without checking its class.
        click(R.id.topPostDrawerBtn);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("sort", Filter.FilterSortState.COMMENT).putExtra("time", Filter.FilterTimeState.ALL));
        assertEquals(a.getString(R.string.top_post_string), text(a, R.id.toolbarTxt));
        assertEquals("Кот и пылесос", titles(a).get(0));

        click(R.id.archiveDrawerBtn);
        assertEquals(a.getString(R.string.archive_string), text(a, R.id.toolbarTxt));
        // The archive opens on today's date, formatted by TimeUtil.getDay.
        assertEquals(ru.galnozo.yaplakalcom.utils.TimeUtil.getDay(new java.util.Date()), text(a, R.id.dateTxt));
        assertTrue(titles(a).contains("Кот нашёл коробку"));
        click(R.id.archiveLayout);
        // A date 100 days back is set on the DatePickerDialog and confirmed through its positive
        // button; the assertions expect no posts for that day and the error text in place of the
        // list.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, -100);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.onClick(picker, android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(titles(a).isEmpty());
        assertEquals(a.getString(R.string.post_error_txt), text(a, R.id.errorTxt));
    }

    @Test
    public void drawerEntriesWarningsBackAndLogout() throws Exception {
        // Guest run: profile opens AuthActivity for a result, new post shows an auth warning
        // dialog, and mail leads to the active-posts feed.
        start(new Intent());
        click(R.id.openProfileBtn);
        assertEquals(AuthActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(R.id.newPostBtn);
        assertEquals(a.getString(R.string.create_post_auth_warning), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        click(R.id.mailBtn);
        assertEquals(a.getString(R.string.active_post_string), text(a, R.id.toolbarTxt));
        // Each section destroys its activity before signing in as another account, since start()
        // overwrites ctl and a.
        ctl.pause().stop().destroy();

        // An account that fails validation gets warning dialogs for new posts, messages and users,
        // stays on the main feed, and its profile button goes to settings.
        signIn("newbie", "newbie123");
        start(new Intent());
        click(R.id.newPostRoundBtn);
        assertEquals(a.getString(R.string.create_post_validate_warning), dialogText());
        click(R.id.messageDrawerBtn);
        assertEquals(a.getString(R.string.message_validate_warning), dialogText());
        click(R.id.usersDrawerBtn);
        assertEquals(a.getString(R.string.user_validate_warning), dialogText());
        assertEquals(a.getString(R.string.main_string), text(a, R.id.toolbarTxt));
        click(R.id.openProfileBtn);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ctl.pause().stop().destroy();

        signIn("alice", "alice123");
        start(new Intent());
        click(R.id.openProfileBtn);
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the signed-in user's id as a string extra.
        assertEquals("2", profile.getStringExtra("id"));
        click(R.id.searchDrawerBtn);
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.notificationDrawerBtn);
        assertEquals(NotificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.userSettingsDrawerBtn);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(R.id.usersDrawerBtn);
        assertEquals(a.getString(R.string.users_string), text(a, R.id.toolbarTxt));
        assertEquals(View.VISIBLE, a.findViewById(R.id.searchPlace).getVisibility());
        click(R.id.messageDrawerBtn);
        assertEquals(a.getString(R.string.mail_string), text(a, R.id.toolbarTxt));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof MessagesFragment);
        click(R.id.settingsDrawerBtn);
        assertEquals(a.getString(R.string.settings), text(a, R.id.toolbarTxt));
        click(R.id.aboutDrawerBtn);
        assertEquals(a.getString(R.string.info), text(a, R.id.toolbarTxt));

        // Back: to main, then the drawer closes, then two presses exit.
        a.onBackPressed();
        // Called only to wait until the main feed rows have loaded.
        titles(a);
        assertEquals(a.getString(R.string.main_string), text(a, R.id.toolbarTxt));
        RecyclerView list = a.findViewById(R.id.recycle);
        // Scrolls down; tapping the toolbar title must bring the list back to its first row.
        list.scrollToPosition(8);
        idleUntil(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        click(R.id.toolbarTxt);
        idleUntil(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        // menuBtn opens the drawer: the first back press closes it without finishing, the second
        // shows the exit toast, the third finishes the activity.
        click(R.id.menuBtn);
        a.onBackPressed();
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        assertEquals("Нажмите еще раз чтобы выйти", ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // The mail badge turns visible once the unread count arrives; logout must hide it again.
        TextView badge = a.findViewById(R.id.messageBage);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        // Kept before logout so the session can be tried against the server afterwards.
        String sid = App.getUser_2().getSID();
        click(R.id.exitDrawerBtn);
        assertEquals(a.getString(R.string.exit_ready), dialogText());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> App.getUser_2() == null);
        assertNull(App.getUser_2());
        assertEquals(a.getString(R.string.username_auth_placeholder), text(a, R.id.profileUsername));
        assertEquals(a.getString(R.string.main_string), text(a, R.id.toolbarTxt));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // A raw request with the old session cookie gets 401, showing logout ended the session on
        // the server and not only in the app.
        assertEquals(401, new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.url() + "mail")
                .header("Cookie", "SID=" + sid).build()).execute().code());
    }

    @Test
    public void newMailBadgeFollowsThePing() throws Exception {
        signIn("alice", "alice123");
        start(new Intent());
        TextView badge = a.findViewById(R.id.messageBage);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        String alice = App.getUser_2().getSID();
        // The badge text must equal the new_mails value the ping endpoint reports for the same
        // session, fetched outside the app.
        assertEquals(new com.google.gson.JsonParser().parse(call(new okhttp3.Request.Builder().url(server.url() + "action/ping"), alice))
                .getAsJsonObject().getAsJsonObject("user").get("new_mails").getAsString(), badge.getText().toString());

        // A second account sends nine messages to user 2; the badge shows 9+ once the count goes
        // past its display range.
        String bob = sid("bob", "bob12345");
        for (int i = 0; i < 9; i++)
            call(new okhttp3.Request.Builder().url(server.url() + "action/mail/").post(new okhttp3.FormBody.Builder()
                    .add("user", "2").add("message", "m" + i).build()), bob);
        idleUntil(() -> badge.getText().toString().equals("9+"));
        assertEquals("9+", badge.getText().toString());

        // Reading these mails outside the app lowers the unread count, and the badge must
        // disappear once the app picks that up.
        call(new okhttp3.Request.Builder().url(server.url() + "mail/3"), alice);
        call(new okhttp3.Request.Builder().url(server.url() + "mail/1"), alice);
        idleUntil(() -> badge.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** A request from outside the app (another device of that user). */
    static String call(okhttp3.Request.Builder request, String sid) throws Exception {
        // The SID cookie is the only credential sent; try-with-resources closes the response after
        // its body is read.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(request.header("Cookie", "SID=" + sid).build()).execute()) {
            return r.body().string();
        }
    }

    static String sid(String name, String password) throws Exception {
        // Logs in through the raw endpoint without a session and returns user.SID from the JSON
        // reply; a reply without that object throws.
        String body = call(new okhttp3.Request.Builder().url(server.url() + "action/login").post(new okhttp3.FormBody.Builder().add("name", name).add("password", password).build()), "");
        return new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonObject("user").get("SID").getAsString();
    }

    @Test
    public void pushSummaryOpensMessagesOnceTheSessionIsRestored() throws Exception {
        signIn("alice", "alice123");
        // Clearing the in-memory user means the messages screen can open only after the activity
        // restores the session.
        App.updateUser(null);
        // The intent carries an empty extras Bundle, which the test name ties to a push summary;
        // the activity must switch to MessagesFragment.
        start(new Intent().putExtras(new Bundle()));
        idleUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof MessagesFragment);
        // Running three more seconds checks that nothing switches the screen back once messages
        // are shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(a.getString(R.string.mail_string), text(a, R.id.toolbarTxt));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof MessagesFragment);
    }
}
