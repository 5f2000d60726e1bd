/*
 * Tests the filter screen opened from the main feed: it starts with the current sort and period
 * marked, returns a new choice as RESULT_OK extras or nothing on cancel, and the main activity
 * then reloads its top feed with that choice or keeps the same feed fragment. Feed contents are
 * read through titles, which binds every adapter position into a fresh holder, so the whole list
 * is checked and not only the rows laid out on screen.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.models.Filter.FilterSortState;
import ru.galnozo.yaplakalcom.models.Filter.FilterTimeState;

public class FilterActivityTest extends ServerTest {

    /** The titles the feed on screen holds, bound through its own adapter. */
    static List<String> titles(Activity a) {
        RecyclerView rv = a.findViewById(R.id.contentContainer).findViewById(R.id.recycle);
        // Searching inside contentContainer finds the feed's own list; with no list there yet an
        // empty list comes back, so a wait on its size just stays false.
        return rv == null ? new ArrayList<>() : titles(rv);
    }

    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter ad = rv.getAdapter();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Each position gets a new holder bound directly by the adapter, independent of
            // layout; a view without postTitle gives null, which mainFeed and the table test wait
            // to disappear.
            RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(i));
            ad.bindViewHolder(vh, i);
            TextView t = vh.itemView.findViewById(R.id.postTitle);
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    static MainActivity mainFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> titles(main).size() == 10 && !titles(main).contains(null));
        return main;
    }

    /** Lets ButterKnife's debouncer (one flag for all views, reset on the main looper) take the next click. */
    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike ChatActivityTest.tap it neither idles after the click nor asserts a listener, so
        // callers wait themselves.
        a.findViewById(id).performClick();
    }

    static boolean marked(Activity a, int id) {
        // Index 2 of the relative compound drawables is the end drawable; a mark there means the
        // option is chosen.
        return ((TextView) a.findViewById(id)).getCompoundDrawablesRelative()[2] != null;
    }

    @Test
    public void filterOpensWithCurrentChoiceAndReloadsTheTopFeedOrKeepsItOnCancel() {
        MainActivity main = mainFeed();
        click(main, R.id.searchBtn);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(221, open.requestCode);

        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, open.intent).setup().get();
        // A first opening marks top and day; picking comment and week clears them, one choice per
        // group.
        assertEquals(true, marked(filter, R.id.sort_top) && marked(filter, R.id.sort_day));
        click(filter, R.id.sort_comment);
        click(filter, R.id.sort_week);
        assertEquals(false, marked(filter, R.id.sort_top) || marked(filter, R.id.sort_day));
        assertEquals(true, marked(filter, R.id.sort_comment) && marked(filter, R.id.sort_week));
        click(filter, R.id.searchBtn);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();

        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, result);
        // The reload shows as the count going from 10 to 14, with the toolbar naming the top feed.
        idleUntil(() -> titles(main).size() == 14);
        assertEquals(main.getString(R.string.top_post_string), ((TextView) main.findViewById(R.id.toolbarTxt)).getText().toString());
        assertEquals("Кот и пылесос", titles(main).get(0));

        click(main, R.id.searchBtn);
        ShadowActivity.IntentForResult again = shadowOf(main).getNextStartedActivityForResult();
        FilterActivity second = Robolectric.buildActivity(FilterActivity.class, again.intent).setup().get();
        // The second opening shows the choice made before.
        assertEquals(true, marked(second, R.id.sort_comment) && marked(second, R.id.sort_week));
        assertEquals(false, marked(second, R.id.sort_top) || marked(second, R.id.sort_day));
        Fragment feed = main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        click(second, R.id.menuBtn);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertNull(shadowOf(second).getResultIntent());
        shadowOf(main).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // On cancel there is no result intent, and main keeps the very same feed fragment and
        // list.
        assertSame(feed, main.getSupportFragmentManager().findFragmentById(R.id.contentContainer));
        assertEquals("Кот и пылесос", titles(main).get(0));
    }

    /** Each sort decides the order and each period the topics the server sends (first four titles and the count). */
    @Test
    public void eachSortAndPeriodReachesTheTopFeed() {
        MainActivity main = mainFeed();
        // Each row: sort, period, expected title count, and the first four titles joined with '|'.
        Object[][] cases = {
                {FilterSortState.TOP, FilterTimeState.DAY, 8, "Анекдот дня|Кот и пылесос|Кот нашёл коробку|Классика на YouTube"},
                {FilterSortState.WATCH, FilterTimeState.WEEK, 14, "Правила раздела «Техника»|Анекдот дня|Подборка видео недели|Новости форума: обновление приложения"},
                {FilterSortState.COMMENT, FilterTimeState.MONTH, 15, "Кот и пылесос|Кот нашёл коробку|Анекдот дня|Какой ноутбук выбрать?"},
                {FilterSortState.TOP, FilterTimeState.YEAR, 15, "Правила раздела «Техника»|Анекдот дня|Подборка видео недели|Кот и пылесос"},
                {FilterSortState.WATCH, FilterTimeState.ALL, 15, "Правила раздела «Техника»|Анекдот дня|Подборка видео недели|Новости форума: обновление приложения"},
        };
        for (Object[] c : cases) {
            Intent data = new Intent().putExtra("sort", (FilterSortState) c[0]).putExtra("time", (FilterTimeState) c[1]);
            click(main, R.id.searchBtn);
            // FilterActivity is never built: the sort and period extras are delivered straight as
            // the result of the started intent.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, data);
            Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
            // The fragment must differ from the one present right after delivery as well as the
            // count match, since three cases share 15 titles and the previous list alone could
            // pass.
            idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentContainer) != before
                    && titles(main).size() == (int) c[2] && !titles(main).contains(null));
            List<String> t = titles(main);
            // On failure the message names the sort and period; subList needs at least four
            // titles.
            assertEquals(c[0] + " " + c[1], c[3] + " " + c[2], String.join("|", t.subList(0, 4)) + " " + t.size());
        }
    }
}
