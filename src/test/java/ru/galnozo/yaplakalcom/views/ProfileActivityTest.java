/*
 * Exercises the profile screen against the test server while signed in as different users. The
 * helper open builds ProfileActivity with an "id" extra and idles until it either finishes or
 * shows rootView. The helpers text, shown and click then read views through the field a, so they
 * always inspect the screen opened last. The tests cover another user's profile and the screens
 * its buttons open, and blocking checked through the API. They also cover answers that arrive
 * after the screen is destroyed, and the own, banned, missing, restricted-sender and guest cases.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.Profile;

public class ProfileActivityTest extends ServerTest {

    /**
     * Screen from the most recent open call or direct build; every helper below reads it, so
     * opening another profile replaces what they inspect.
     */
    private ProfileActivity a;

    private ProfileActivity open(String id) {
        a = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The two-way condition covers both outcomes. A loaded profile makes rootView visible,
        // while a missing profile or a guest makes the activity finish, so waiting on visibility
        // alone would never be met for those cases.
        idleUntil(() -> a.isFinishing() || a.findViewById(R.id.rootView).getVisibility() == View.VISIBLE);
        return a;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Idles before the click so pending loads have bound the views, and after it so click handlers
     * run. Returns the next started activity, or null when the click started none, which the
     * photos and send checks rely on.
     */
    private Intent click(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Reads the ignoreUser flag of the first returned profile with a blocking API call. The block
     * test expects 1 after blocking and 0 after unblocking.
     */
    private static int ignored(String id) throws Exception {
        return App.getApi().profile(id).execute().body().getProfile().get(0).getIgnoreUser();
    }

    @Test
    public void anotherUsersProfileShowsTheDataAndOpensTheUsersScreens() throws Exception {
        signIn("alice", "alice123");
        open("3");

        assertEquals("bob", text(R.id.toolbarTxt));
        // Masking the paint flags with STRIKE_THRU_TEXT_FLAG gives 0 for this normal user, while
        // the banned profile "5" in the last test expects a nonzero result.
        assertEquals(0, ((TextView) a.findViewById(R.id.toolbarTxt)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // The expected registration date is computed from now: 800 days × 86,400,000 ms per day
        // back from the current time, formatted as dd.MM.yyyy, so the check does not depend on the
        // day the test runs.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - 800 * 86_400_000L)), text(R.id.dateReg));
        assertEquals("11", text(R.id.messageCount));
        assertEquals("45", text(R.id.raitingCount));
        assertEquals("Мужской", text(R.id.sex));
        assertEquals("1988-11-02", text(R.id.birthday));
        assertEquals("Казань", text(R.id.location));
        assertEquals(View.GONE, shown(R.id.status));
        assertEquals(View.INVISIBLE, shown(R.id.redactBtn));
        assertEquals(View.VISIBLE, shown(R.id.send));
        assertEquals(View.VISIBLE, shown(R.id.report));
        assertEquals(View.GONE, shown(R.id.photos));
        assertEquals("Заблокировать", text(R.id.blockText));

        // The photos row is GONE for this user, yet performClick still runs its handler; it starts
        // nothing and shows the user_wont_upload_photo toast instead.
        assertNull(click(R.id.photos));
        assertEquals(a.getString(R.string.user_wont_upload_photo), ShadowToast.getTextOfLatestToast());

        Intent i = click(R.id.messages);
        assertEquals(MessagesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getExtras().getString("userID"));
        i = click(R.id.raiting);
        assertEquals(RaitingActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getExtras().getString("userID"));
        i = click(R.id.report);
        assertEquals(ReportUserActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getExtras().getString("userID"));
        i = click(R.id.send);
        assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", ((Profile) i.getParcelableExtra("profile")).getId());

        // The intent from the posts button is used to build UserPostsActivity itself, checking
        // that the intent carries enough for that screen to show the name and load its feed.
        i = click(R.id.posts);
        UserPostsActivity posts = Robolectric.buildActivity(UserPostsActivity.class, i).setup().get();
        assertEquals("bob", ((TextView) posts.findViewById(R.id.toolbarTxt)).getText().toString());
        RecyclerView feed = posts.findViewById(R.id.recycle);
        // The feed loads asynchronously, so the test waits until an adapter exists and holds
        // exactly 4 items.
        idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 4);
        assertEquals(4, feed.getAdapter().getItemCount());
        posts.findViewById(R.id.backBtn).performClick();
        assertTrue(posts.isFinishing());

        // Blocking is a toggle: each click changes the label only after the server answers, and
        // ignored then confirms the server-side flag, so the second click must restore both.
        click(R.id.block);
        idleUntil(() -> text(R.id.blockText).equals("Разблокировать"));
        assertEquals("Разблокировать", text(R.id.blockText));
        assertEquals(1, ignored("3"));
        click(R.id.block);
        idleUntil(() -> text(R.id.blockText).equals("Заблокировать"));
        assertEquals("Заблокировать", text(R.id.blockText));
        assertEquals(0, ignored("3"));

        a.findViewById(R.id.backBtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void answersThatArriveAfterTheScreenClosedChangeNothingOnIt() throws Exception {
        signIn("alice", "alice123");
        // The controller is kept so that the lifecycle can be driven to destroy while the block
        // request is still in flight.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("id", "5")).setup();
        a = c.get();
        idleUntil(() -> a.findViewById(R.id.rootView).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.block).performClick();
        // Destroyed before idling, so the block answer arrives for a screen that no longer exists.
        c.pause().stop().destroy();
        // settle lets the in-flight work finish. The server has recorded the block, but the label
        // on the destroyed screen must still read the old text, so late callbacks must not touch
        // its views.
        ChatActivityTest.settle();
        assertEquals(1, ignored("5"));
        assertEquals("Заблокировать", text(R.id.blockText));

        // closed before the profile answer (no idle in between)
        Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("id", "5")).create().start().resume().pause().stop().destroy();
        // Passing here means the late profile answer for the destroyed second screen raised
        // nothing while being delivered.
        ChatActivityTest.settle();
    }

    @Test
    public void ownBannedMissingAndGuestProfilesAndTheValidationWarning() throws Exception {
        signIn("alice", "alice123");
        // Profile "2" is alice's own: the edit button shows, while block, report and send are
        // hidden and the photo row is visible.
        open("2");
        assertEquals("Люблю котиков", text(R.id.status));
        assertEquals("Женский", text(R.id.sex));
        assertEquals(View.VISIBLE, shown(R.id.redactBtn));
        assertEquals(View.GONE, shown(R.id.block));
        assertEquals(View.GONE, shown(R.id.report));
        assertEquals(View.GONE, shown(R.id.send));
        assertEquals(View.VISIBLE, shown(R.id.photos));
        Intent photo = click(R.id.photos);
        assertEquals(AttachFullPagerActivity.class.getName(), photo.getComponent().getClassName());
        PostAttach attach = photo.getExtras().getParcelable("attach");
        // The attach must point at the test server's files path with the 480x640 size prefix, and
        // carry that size as its resolution.
        assertTrue(attach.getUrl().startsWith(server.url() + "files/f8bbd0_480x640"));
        assertEquals("480x640", attach.getRes());
        assertEquals("2", photo.getExtras().getString("userId"));

        // Signing in as bob makes profile "3" his own, so its edit button now opens settings.
        signIn("bob", "bob12345");
        open("3");
        assertEquals(View.GONE, shown(R.id.status));
        assertEquals(SettingsActivity.class.getName(), click(R.id.redactBtn).getComponent().getClassName());
        // The launch that click already returned is also recorded as a for-result start, with
        // request code 209.
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(209, settings.requestCode);
        Profile edited = App.getApi().profile("3").execute().body().getProfile().get(0);
        edited.setStatus("Новый статус");
        // Returning an edited profile with RESULT_OK updates the screen without a reload; the
        // status becomes visible because it is no longer empty.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("profile", edited));
        assertEquals(View.VISIBLE, shown(R.id.status));
        assertEquals("Новый статус", text(R.id.status));

        open("5");
        assertEquals("troll", text(R.id.toolbarTxt));
        // The banned user "troll" gets a struck-through name, and each empty personal field shows
        // not_presented.
        assertTrue((((TextView) a.findViewById(R.id.toolbarTxt)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(a.getString(R.string.not_presented), text(R.id.location));
        assertEquals(a.getString(R.string.not_presented), text(R.id.birthday));
        assertEquals(a.getString(R.string.not_presented), text(R.id.sex));

        open("999");
        // An unknown id closes the screen and shows the loading_error toast.
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());

        signIn("newbie", "newbie123");
        open("3");
        // This account may not send messages: the send click starts nothing and shows an alert
        // with message_validate_warning instead.
        assertNull(click(R.id.send));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.message_validate_warning), ((TextView) d.findViewById(android.R.id.message)).getText().toString());

        // With no signed-in user the screen finishes without ever showing its root view.
        App.updateUser(null);
        open("3");
        assertTrue(a.isFinishing());
        assertFalse(a.findViewById(R.id.rootView).getVisibility() == View.VISIBLE);
    }
}
