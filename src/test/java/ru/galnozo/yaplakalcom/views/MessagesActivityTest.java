/*
 * Robolectric test of MessagesActivity's date-ordered list of one user's comments, checked against
 * the test server. Comments are posted through the API, the activity is opened for user 3, and
 * each read lays the list out very tall so every row is bound and paging runs to the end. open()
 * waits until the first row is a content row. settled() lays out and checks both the row count and
 * that the last row is content. openRow() taps a row and returns the extras of the PostActivity it
 * starts.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class MessagesActivityTest extends ServerTest {

    /**
     * Generic so any activity that shows its rows in R.id.recycle and takes a userID extra can be
     * opened the same way.
     */
    static <T extends Activity> T open(Class<T> type, String userId) {
        T a = Robolectric.buildActivity(type, new Intent().putExtra("userID", userId)).setup().get();
        idleUntil(() -> rows(a) > 0 && ((RecyclerView) a.findViewById(R.id.recycle)).getAdapter().getItemViewType(0) == 0);
        return a;
    }

    /** Lays the list out tall, so every row is bound and the scroll listener asks for the next page. */
    static RecyclerView list(Activity a) {
        RecyclerView r = a.findViewById(R.id.recycle);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 60000);
        return r;
    }

    static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycle)).getAdapter().getItemCount();
    }

    /** n comment rows and no loading row, once a layout has asked for any page that is due. */
    static boolean settled(Activity a, int n) {
        RecyclerView r = list(a);
        // n must be at least 1, since n - 1 is read as an adapter position.
        return rows(a) == n && r.getAdapter().getItemViewType(n - 1) == 0;
    }

    static String text(Activity a, int row, int id) {
        return ((TextView) list(a).findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the topic it opens: {"id", "postID"}. */
    static String[] openRow(Activity a, int row) {
        // list(a) lays the rows out first, so the view holder for row exists when the tap is made.
        list(a).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), i.getComponent().getClassName());
        return new String[]{i.getStringExtra("id"), i.getStringExtra("postID")};
    }

    private static void comment(String text) throws Exception {
        // Posts to topic 103 as the signed-in account; the API call must succeed or the test stops
        // here.
        assertTrue(App.getApi().sendComment("103", text, null).execute().isSuccessful());
    }

    @Test
    public void commentsByDatePageUntilTheEndAndOpenTheirTopic() throws Exception {
        signIn("bob", "bob12345");
        // Six new comments by the signed-in account, which is user 3 as the author name on row 0
        // shows; the newest comes first in the list.
        for (int i = 1; i <= 6; i++) comment("Свежий №" + i);
        MessagesActivity a = open(MessagesActivity.class, "3");

        // The first page fits the screen, so the list asks for the next one, then for the empty third page that ends it.
        idleUntil(() -> settled(a, 13));
        list(a);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, rows(a));
        assertEquals("Свежий №6", text(a, 0, R.id.postBody));
        assertEquals("Классика на YouTube", text(a, 0, R.id.postTitle));
        assertEquals("bob", text(a, 0, R.id.auchorName));
        assertEquals("Свежий №5", text(a, 1, R.id.postBody));
        assertEquals("103", openRow(a, 0)[0]);
        assertTrue(text(a, 12, R.id.postBody).endsWith("Бери с SSD."));
        String[] topic = openRow(a, 12);
        assertEquals("106", topic[0]);
        // Row 12 must match index 2 of what loadUserComment returns for the argument 10, that is
        // position 10 + 2.
        assertEquals(App.getApi().loadUserComment("3", "date", "10").execute().body().getComments().get(2).getPostId(), topic[1]);

        comment("Самый свежий");
        // onRefresh reloads from the first page, so the comment just posted becomes row 0 and the
        // count grows by one to 14.
        a.onRefresh();
        idleUntil(() -> settled(a, 14));
        assertEquals(14, rows(a));
        assertEquals("Самый свежий", text(a, 0, R.id.postBody));

        assertEquals(null, ShadowToast.getLatestToast());
        // menuBtn on this screen finishes the activity.
        a.findViewById(R.id.menuBtn).performClick();
        assertTrue(a.isFinishing());
    }
}
