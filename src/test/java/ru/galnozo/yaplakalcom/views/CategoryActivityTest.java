/*
 * Robolectric tests of the category picker, opened from the main screen's bottom bar and from the
 * new-post screen. They check the grouped rows it lists, which categories appear for a guest, a
 * member and an admin, and that tapping one returns a result the caller applies. open builds the
 * picker from the caller's started intent and waits for the list to load. rows reads every adapter
 * item, while row finds an attached view to tap.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.views.FilterActivityTest.click;
import static ru.galnozo.yaplakalcom.views.FilterActivityTest.titles;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class CategoryActivityTest extends ServerTest {

    /** Rows as shown: "# group" for a header, the name for a category. */
    static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A fresh holder is created and bound for each position instead of reading attached
            // children, so off-screen items are read too; a row with neither text view is reported
            // as null.
            RecyclerView.ViewHolder vh = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
            rv.getAdapter().bindViewHolder(vh, i);
            TextView header = vh.itemView.findViewById(R.id.catHeaderTxt), name = vh.itemView.findViewById(R.id.catNameTxt);
            out.add(header != null ? "# " + header.getText() : name != null ? name.getText().toString() : null);
        }
        return out;
    }

    /**
     * Searches only attached children, so it finds laid-out rows only and returns null when none
     * has that name.
     */
    static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.catNameTxt);
            if (t != null && t.getText().toString().equals(name)) return rv.getChildAt(i);
        }
        return null;
    }

    static CategoryActivity open(ShadowActivity.IntentForResult request) {
        CategoryActivity cats = Robolectric.buildActivity(CategoryActivity.class, request.intent).setup().get();
        RecyclerView rv = cats.findViewById(R.id.recyclerView);
        // The list loads asynchronously, so the wait asks for more than one item and more than one
        // laid-out child before rows or row are used.
        idleUntil(() -> rv.getAdapter().getItemCount() > 1 && rv.getChildCount() > 1);
        return cats;
    }

    @Test
    public void categoryFromTheBottomBarOpensItsFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main feed has to finish loading its ten titles before the bottom bar is tapped.
        idleUntil(() -> titles(main).size() == 10);
        click(main, R.id.categoryBtn);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The main screen asks for a category with request code 234, and the new-post screen with
        // 210.
        assertEquals(234, request.requestCode);
        CategoryActivity cats = open(request);
        RecyclerView rv = cats.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("# Развлечения", "Юмор", "Видео", "# Общее", "Инкубатор", "Новости форума", "# Увлечения", "Техника"), rows(rv));
        ImageView icon = row(rv, "Юмор").findViewById(R.id.cat_icon);
        // The icon loads asynchronously, so the test waits for a drawable.
        idleUntil(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        row(rv, "Техника").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cats).getResultCode());
        // The picker's own result intent is passed back so that the main screen gets the chosen
        // category.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cats).getResultIntent());
        // Picking a category reloads the feed, and the wait ends at three titles with none still
        // null.
        idleUntil(() -> titles(main).size() == 3 && !titles(main).contains(null));
        assertEquals("Техника", ((TextView) main.findViewById(R.id.toolbarTxt)).getText().toString());
        assertEquals(Arrays.asList("Какой ноутбук выбрать?", "Правила раздела «Техника»", "Самодельная метеостанция"), titles(main));
    }

    @Test
    public void newPostOffersOnlyTheCategoriesTheUserMayPostIn() throws Exception {
        signIn("alice", "alice123");
        NewPostActivity post = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        click(post, R.id.changeCategory);
        ShadowActivity.IntentForResult request = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(210, request.requestCode);
        CategoryActivity cats = open(request);
        RecyclerView rv = cats.findViewById(R.id.recyclerView);
        // For alice the list has one category fewer than the guest list on the main screen,
        // because it offers only the categories she may post in.
        assertEquals(Arrays.asList("# Развлечения", "Юмор", "Видео", "# Общее", "Инкубатор", "# Увлечения", "Техника"), rows(rv));
        row(rv, "Видео").performClick();
        shadowOf(post).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cats).getResultIntent());
        assertEquals("Видео", ((TextView) post.findViewById(R.id.category)).getText().toString());

        // Signing in as admin on the same open post screen and opening the picker again gives a
        // list with one more category than the guest list, six under the three headers.
        signIn("admin", "admin123");
        click(post, R.id.changeCategory);
        CategoryActivity all = open(shadowOf(post).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("# Развлечения", "Юмор", "Видео", "# Общее", "Инкубатор", "Новости форума", "# Увлечения", "Техника", "Для взрослых"),
                rows(all.findViewById(R.id.recyclerView)));
    }
}
