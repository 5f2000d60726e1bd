/*
 * Drives SearchActivity through its SearchView, with FilterActivityTest's click and titles helpers
 * and the shown helpers that read the first laid-out row. The first test opens search from the
 * main drawer, pages to the end, and replaces the results with a new query. It then opens a topic,
 * applies the rank it returns and clears the query. The other tests cover empty and unmatched
 * queries with back, and two overlapping queries where only the later answer counts.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.views.FilterActivityTest.click;
import static ru.galnozo.yaplakalcom.views.FilterActivityTest.titles;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.models.Topic;

public class SearchActivityTest extends ServerTest {

    @Test
    public void searchFromTheDrawerPagesClearsAndOpensATopicWhoseRankComesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.searchDrawerBtn);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        SearchView field = search.findViewById(R.id.searchView);
        RecyclerView list = search.findViewById(R.id.searchResult);

        // 14 topics hold an "о": the first 10 come from action/search, the rest from feed/search?id=
        field.setQuery("о", true);
        // The first page holds 10 rows; the wait also requires no null title, so every row is
        // bound before paging on.
        idleUntil(() -> titles(list).size() == 10 && !titles(list).contains(null));
        // Scrolling to the tenth row makes the screen ask for the next page; the wait ends when
        // all 14 rows are bound and search.end is set.
        list.scrollToPosition(9);
        idleUntil(() -> titles(list).size() == 14 && !titles(list).contains(null) && search.end);
        assertEquals(Arrays.asList("Кот нашёл коробку", "Старая тема из архива"), Arrays.asList(titles(list).get(0), titles(list).get(13)));

        // a new query replaces the rows on screen
        field.setQuery("кот", true);
        // Waits for a laid-out first row with bound titles, because the replaced list is re-laid
        // out asynchronously.
        idleUntil(() -> shownTitle(list) != null && !titles(list).contains(null));
        assertEquals(Arrays.asList("Кот нашёл коробку", "Кот и пылесос"), titles(list));
        assertEquals("Кот нашёл коробку", shownTitle(list));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.openPostBtn).performClick();
        ShadowActivity.IntentForResult open = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(PostActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals("101", open.intent.getStringExtra("id"));
        // The topic opens for a result with request code 15, so changes made inside it can come
        // back to this list.
        assertEquals(15, open.requestCode);
        // A Topic with only id and rank set, as the topic screen would return after a vote.
        Topic voted = new Gson().fromJson("{\"id\":\"101\",\"rank\":\"58\"}", Topic.class);
        shadowOf(search).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("topic", voted));
        // The returned rank 58 must replace the rank shown on row 0, matched by topic id "101".
        idleUntil(() -> "58".equals(shownRank(list)));
        assertEquals("58", shownRank(list));

        // Clearing the text without submitting empties both the adapter and the laid-out rows.
        field.setQuery("", false);
        idleUntil(() -> list.getChildCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    /** The first row as laid out on screen, or null. */
    static String shownTitle(RecyclerView list) {
        return shown(list, R.id.postTitle);
    }

    static String shownRank(RecyclerView list) {
        return shown(list, R.id.postRank);
    }

    /**
     * Returns null when position 0 has no view holder or the view lacks the id, so the callers can
     * be polled while the list is still laying out.
     */
    static String shown(RecyclerView list, int id) {
        RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(0);
        TextView t = vh == null ? null : vh.itemView.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void noMatchOrEmptyQueryLeavesTheListEmptyAndBackCloses() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView field = search.findViewById(R.id.searchView);
        RecyclerView list = search.findViewById(R.id.searchResult);
        field.setQuery("", true);
        // An empty submitted query loads nothing, so one idle is enough before the adapter is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        field.setQuery("жираф", true);
        // A word that matches nothing still sets search.end, after which no rows exist.
        idleUntil(() -> search.end);
        assertEquals(0, titles(list).size());
        click(search, R.id.backBtn);
        assertEquals(true, search.isFinishing());
    }

    @Test
    public void aNewQueryDropsTheAnswerToTheOneBefore() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView field = search.findViewById(R.id.searchView);
        RecyclerView list = search.findViewById(R.id.searchResult);
        field.setQuery("о", true);
        // The second query starts before the first answer is handled.
        field.setQuery("кот", true);
        // Both answers come in before the looper hands them over.
        Thread.sleep(1000);
        idleUntil(() -> search.end && !titles(list).contains(null));
        assertEquals(Arrays.asList("Кот нашёл коробку", "Кот и пылесос"), titles(list));
        // Only the later query's two rows show, and no error toast appears from the dropped first
        // answer.
        assertNull(ShadowToast.getLatestToast());
    }
}
