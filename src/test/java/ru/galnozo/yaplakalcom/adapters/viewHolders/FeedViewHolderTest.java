/*
 * Checks how feed rows bind posts from the stub server and react to taps. The helper lookups find
 * a row by its title among bound view holders, and read a row's texts and the resource id of its
 * rank background. The first test walks image, video and YouTube rows, the rank colours and the
 * mute toggle, then opens a topic for a result and applies the returned topic's rank. The second
 * test rebinds a row that held a sized picture to a post without a size, and checks that the
 * picture box falls back to match-parent and wrap-content params.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.adapters.FeedRecyclerViewAdapter;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.MainActivity;
import ru.galnozo.yaplakalcom.views.MainActivityTest;
import ru.galnozo.yaplakalcom.views.PostActivity;

public class FeedViewHolderTest extends ServerTest {

    /**
     * Only positions with a bound holder are searched, so a row outside the laid-out range is
     * reported as missing rather than matched.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && ((TextView) h.itemView.findViewById(R.id.postTitle)).getText().toString().equals(title)) return h.itemView;
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so
        // rank colours are compared by resource id.
        return shadowOf(row.findViewById(R.id.postRank).getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowsShowTheTopicAndOpenIt() throws Exception {
        signIn("alice", "alice123");
        MainActivity a = mainScreen();
        MainActivityTest.titles(a);
        RecyclerView list = a.findViewById(R.id.recycle);
        // Waits until the adapter holds all thirteen rows before any row is looked up.
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        MainActivityTest.titles(a);

        View image = row(list, "Кот нашёл коробку");
        assertEquals("alice", text(image, R.id.auchorName));
        assertTrue(text(image, R.id.postTimeTxt).matches("\\d\\d:\\d\\d"));
        assertEquals("Юмор", text(image, R.id.postCategoryTxt));
        // Rank 57 maps to the green background; the next two rows check the gold and very-bad
        // ends.
        assertEquals("57", text(image, R.id.postRank));
        assertEquals(R.drawable.raiting_background_green, background(image));
        assertEquals(View.VISIBLE, image.findViewById(R.id.postImage).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.videoContainer).getVisibility());
        assertEquals(R.drawable.raiting_background_gold, background(row(list, "Анекдот дня")));
        assertEquals(R.drawable.raiting_background_very_bad, background(row(list, "Провокационный заголовок")));

        View video = row(list, "Кот и пылесос");
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoContainer).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.muteContainer).getVisibility());
        // The name and duration appear only after the video's details arrive, so the test waits
        // for the name view.
        idleUntil(() -> video.findViewById(R.id.videoName).getVisibility() == View.VISIBLE);
        assertEquals("Кот и пылесос", text(video, R.id.videoName));
        assertTrue(text(video, R.id.videoDuration).contains("1:35"));
        android.widget.ImageButton mute = video.findViewById(R.id.mute);
        mute.performClick();
        int first = shadowOf(mute.getDrawable()).getCreatedFromResId();
        mute.performClick();
        // The sum equals on plus off only when the two clicks showed different icons. This checks
        // the toggle in either order, without depending on the starting state.
        assertEquals(R.drawable.ic_player_volume_on + R.drawable.ic_player_volume_off, first + shadowOf(mute.getDrawable()).getCreatedFromResId());

        View youtube = row(list, "Классика на YouTube");
        assertEquals(View.VISIBLE, youtube.findViewById(R.id.videoContainer).getVisibility());
        // YouTube rows keep the mute control's space but hide it, unlike native video rows.
        assertEquals(View.INVISIBLE, youtube.findViewById(R.id.muteContainer).getVisibility());

        View rated = row(list, "Анекдот дня");
        assertTrue(text(rated, R.id.postBody).length() > 0);
        rated.findViewById(R.id.postBody).performClick();
        // Topics open for a result so the feed can take back changes; the id extra is the topic's
        // id.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("105", open.getStringExtra("id"));

        // The topic screen hands back the topic after a vote; the row takes its rank.
        App.getApi().voite("1005", "1").execute();
        ru.galnozo.yaplakalcom.models.Topic topic = App.getApi().loadTopic("105").execute().body().getTopic().get(0);
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        MainActivityTest.titles(a);
        // The rank text comes from the returned Topic, not from a new feed request.
        assertEquals("521", text(row(list, "Анекдот дня"), R.id.postRank));
        // A result that lands while a page is loading leaves the list alone.
        MainActivityTest.feed(a).onRefresh();
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        assertEquals("Кот нашёл коробку", MainActivityTest.titles(a).get(0));
    }

    @Test
    public void aRowReboundToAnImageOfUnknownSizeDropsTheOldBox() throws Exception {
        signIn("alice", "alice123");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals("Кот нашёл коробку", MainActivityTest.titles(a).get(0));
        RecyclerView list = a.findViewById(R.id.recycle);
        RecyclerView.ViewHolder sized = list.findViewHolderForAdapterPosition(0);
        View image = sized.itemView.findViewById(R.id.postImage);
        // A picture with a known size gets a fixed pixel width.
        assertTrue(image.getLayoutParams().width > 0);

        // a picture the server can't measure comes without its size (posted to the incubator, the main feed stays as seeded)
        byte[] webp = {'R', 'I', 'F', 'F', 8, 0, 0, 0, 'W', 'E', 'B', 'P', 'V', 'P', '8', ' '};
        App.getApi().savePost(Utils.toRequestBody("Без размера"), Utils.toRequestBody("Картинка без размера"), Utils.toRequestBody("3"),
                Collections.singletonList(MultipartBody.Part.createFormData("FILE_UPLOAD[0]", "p.webp", RequestBody.create(MediaType.parse("image/webp"), webp)))).execute();
        // Switching to the incubator makes the new sizeless post the first item.
        a.findViewById(R.id.incubatorBtn).performClick();
        assertEquals("Без размера", MainActivityTest.titles(a).get(0));
        // the row that showed the sized picture, bound again as a list reuses it
        ((FeedRecyclerViewAdapter) ((RecyclerView) MainActivityTest.feed(a).getView().findViewById(R.id.recycle)).getAdapter()).onBindViewHolder(sized, 0);
        // Without a size, the image's params reset to match-parent width and wrap-content height,
        // so the reused row does not keep the previous picture's pixel box.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, image.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, image.getLayoutParams().height);
    }
}
