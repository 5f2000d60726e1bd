/*
 * Feeds web links to MainActivity as ACTION_VIEW intents and checks which screen each opens and
 * with what extras: profiles, topics, single posts, forum sections and day archives. open returns
 * the first activity MainActivity starts, or null when nothing is started for the link. shown
 * builds UserPostsActivity from such an intent and returns its header text joined to its topic
 * titles, so one string pins both.
 */
package ru.galnozo.yaplakalcom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.views.MainActivity;
import ru.galnozo.yaplakalcom.views.MainActivityTest;
import ru.galnozo.yaplakalcom.views.PostActivity;
import ru.galnozo.yaplakalcom.views.ProfileActivity;
import ru.galnozo.yaplakalcom.views.UserPostsActivity;

public class DeepLinkingParcerTest extends ServerTest {

    /**
     * The activity is finished once its next started intent has been taken, so it does not stay
     * alive across the calls in one test.
     */
    private static Intent open(String url) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        a.finish();
        return next;
    }

    private static String shown(Intent link, int id) {
        // Builds the list screen from the intent. titles is called twice and only the second
        // result is used, joined after the header text with "|".
        UserPostsActivity a = Robolectric.buildActivity(UserPostsActivity.class, link).setup().get();
        MainActivityTest.titles(a);
        return ((TextView) a.findViewById(id)).getText().toString() + "|" + MainActivityTest.titles(a);
    }

    @Test
    public void linksOpenTheirScreens() {
        // Links are tested as a guest.
        App.updateUser(null);
        Intent profile = open("https://www.yaplakal.com/forum/index.php?showuser=3&tab=posts");
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("id"));

        Intent topic = open("https://yaplakal.com/forum/index.php?showtopic=101&view=getnewpost");
        assertEquals(PostActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("101", topic.getStringExtra("id"));
        Intent post = open("https://yap.ru/forum2/findpost/1003/topic101.html");
        assertEquals("101", post.getStringExtra("id"));
        assertEquals("1003", post.getStringExtra("postID"));

        // A forum link carries its section in the "cat" extra; section 5 opens with the header
        // "Техника" and three topics.
        Intent forum = open("https://yaplakal.com/forum/index.php?showforum=5&prune_day=100");
        assertEquals("5", forum.getStringExtra("cat"));
        assertEquals("Техника|[Какой ноутбук выбрать?, Правила раздела «Техника», Самодельная метеостанция]", shown(forum, R.id.catTxt));

        // 30000 minutes is 30000 * 60000 ms, about 20.8 days back, which gives a past date to
        // build the archive link from.
        Date day = new Date(System.currentTimeMillis() - 30000 * 60000L);
        Intent archive = open("https://www.yaplakal.com/archive/" + new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(day) + ".html");
        assertEquals(UserPostsActivity.class.getName(), archive.getComponent().getClassName());
        // The archive link's date comes back in the header in dd.MM.yyyy form, with the one
        // archived topic.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(day) + "|[Старая тема из архива]", shown(archive, R.id.dateTxt));

        // Opens a user's posts directly, without a link, for id 2; the header shows the category
        // of those posts.
        Intent posts = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UserPostsActivity.class).putExtra("id", "2").putExtra("name", "alice");
        assertEquals("Юмор|[Кот нашёл коробку, Классика на YouTube, Старая тема из архива]", shown(posts, R.id.catTxt));
        // A link on a foreign host starts nothing, so open returns null.
        assertNull(open("https://example.com/forum/index.php?showtopic=101"));
    }
}
