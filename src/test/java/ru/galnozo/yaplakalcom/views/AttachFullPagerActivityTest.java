/*
 * Checks the full-screen attachment viewer and the video download service against the test server.
 * tapTopicAttach opens a topic in PostActivity, lays out its whole list and taps the first row of
 * the wanted kind; viewer builds AttachFullPagerActivity from the resulting intent; page and the
 * small helpers reach into the pager's fragments and views. Image, GIF, site-video, YouTube and
 * web-video pages are covered, along with chrome toggling, swipe to close, saving, sharing,
 * reporting, likes, HD and downloads. Every test starts as a guest, and signIn changes the global
 * user partway through some tests.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import java.util.function.Predicate;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.adapters.FragmentPageAdapter;
import ru.galnozo.yaplakalcom.fragments.photo.BasePagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.WebVideoPagerFragment;
import ru.galnozo.yaplakalcom.fragments.photo.YapVideoPagerFragment;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload.DownloadVideoService;

public class AttachFullPagerActivityTest extends ServerTest {

    /**
     * The application context, used for strings, preferences, services and the package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts signed out. POST_NOTIFICATIONS is granted so the download service can post
     * its progress notifications.
     */
    @Before
    public void guest() {
        App.updateUser(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Opens the topic and taps its first attachment row (1 image, 2 video); returns the viewer's intent. */
    private static Intent tapTopicAttach(String topic, int type) {
        // The topic id travels as the "id" extra; the wait on the progress bar ensures the posts
        // have loaded before the list is laid out.
        PostActivity p = Robolectric.buildActivity(PostActivity.class, new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("id", topic)).setup().get();
        idleUntil(() -> p.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView r = p.findViewById(R.id.recycle);
        // A 1080 x 20000 px exact layout makes every row get a view holder, so
        // findViewHolderForAdapterPosition does not return null for rows lower in the topic.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 20000);
        // Type 1 rows are tapped on their image and any other type on its video container, and
        // only the first matching row is used.
        for (int i = 0; i < r.getAdapter().getItemCount(); i++)
            if (r.getAdapter().getItemViewType(i) == type) {
                r.findViewHolderForAdapterPosition(i).itemView.findViewById(type == 1 ? R.id.postImage : R.id.videoContainer).performClick();
                return shadowOf(p).getNextStartedActivity();
            }
        // Reached only when the topic has no row of the asked type.
        throw new AssertionError("no attachment row");
    }

    private static AttachFullPagerActivity viewer(Intent i) {
        // Fails early if the tap opened some other screen.
        assertEquals(AttachFullPagerActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(AttachFullPagerActivity.class, i).setup().get();
    }

    private static BasePagerFragment page(AttachFullPagerActivity a, int n) {
        // Reads the fragment kept by the pager's adapter for page n. Its view can be null when the
        // pager has dropped it.
        return ((FragmentPageAdapter) a.pager.getAdapter()).getFragment(n);
    }

    private static void click(View v) {
        // Runs the main looper after the click so posted work and UI updates have happened before
        // the next assertion.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(View v, int id) {
        // Returns the resource id the ImageView's drawable was made from, so icon states can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Player player(View page) {
        return ((PlayerView) page.findViewById(R.id.player)).getPlayer();
    }

    /**
     * The media item's URI, including its query, which the tests match against file names.
     */
    private static String uri(Player p) {
        return p.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /**
     * Searches the view tree depth first for a TextView whose text is exactly the given string,
     * such as a snackbar message.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Lets replies and delayed posts land for a moment. */
    private static void settle() {
        // Uses wall-clock time, not looper time, so network replies on other threads get a full
        // second to arrive while idleUntil keeps running the looper.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String lastReport() {
        // The last report the test server received; it fails with an index error if there is none
        // yet.
        return server.reports().get(server.reports().size() - 1);
    }

    @Test
    public void viewerPagesCounterChromeSwipesAndClose() {
        Intent i = tapTopicAttach("101", 1);
        // Topic 101's image row carries both of its attachments, an image and a GIF, as the
        // "attaches" list.
        assertEquals(2, i.getParcelableArrayListExtra("attaches").size());
        AttachFullPagerActivity a = viewer(i);
        // The counter reads "page of count", here page 1 of 2.
        assertEquals("1 из 2", a.title.getText().toString());
        View image = page(a, 0).getView(), gif = page(a, 1).getView();
        // The picture comes over https (the holders rewrite attachment URLs) and then shows the buttons.
        idleUntil(() -> image.findViewById(R.id.saveBtn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, image.findViewById(R.id.saveBtn).getVisibility());
        assertEquals("Вот он", ((TextView) image.findViewById(R.id.comment)).getText().toString());

        // A tap on the image hides the activity's title and the GIF page's top scrim as well, so
        // chrome visibility is shared across pages; a second tap brings both back.
        click(image.findViewById(R.id.mBigImage));
        assertEquals(View.INVISIBLE, a.title.getVisibility());
        assertEquals(View.INVISIBLE, gif.findViewById(R.id.topScrim).getVisibility());
        click(image.findViewById(R.id.mBigImage));
        assertEquals(View.VISIBLE, a.title.getVisibility());
        assertEquals(View.VISIBLE, gif.findViewById(R.id.topScrim).getVisibility());

        a.pager.setCurrentItem(1);
        assertEquals("2 из 2", a.title.getText().toString());
        a.pager.setCurrentItem(0);
        View target = image.findViewById(R.id.mBigImage);
        long t = SystemClock.uptimeMillis();
        // A drag from y=200 to y=800 in 40 ms, 600 px straight down, closes the viewer.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 500, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 800, 0));
        assertTrue(a.isFinishing());

        // A site video with a web video: video pages hide the title; the page that is left pauses.
        AttachFullPagerActivity v = viewer(tapTopicAttach("115", 2));
        assertEquals("1 из 2", v.title.getText().toString());
        // On a video page the counter text is set but the title is hidden.
        assertEquals(View.GONE, v.title.getVisibility());
        assertTrue(page(v, 0) instanceof YapVideoPagerFragment && page(v, 1) instanceof WebVideoPagerFragment);
        Player p = player(page(v, 0).getView());
        idleUntil(() -> p.getCurrentMediaItem() != null);
        assertTrue(p.getPlayWhenReady());
        // Leaves and comes back before settling, so the player has started again; the final move
        // away must then clear playWhenReady.
        v.pager.setCurrentItem(1, false);
        v.pager.setCurrentItem(0, false);
        settle();
        v.pager.setCurrentItem(1, false);
        assertFalse(p.getPlayWhenReady());
    }

    @Test
    public void imageAndGifPagesSaveShareAndReport() throws Exception {
        AttachFullPagerActivity a = viewer(tapTopicAttach("101", 1));
        View image = page(a, 0).getView();
        idleUntil(() -> image.findViewById(R.id.alertBtn).getVisibility() == View.VISIBLE);
        // Saving an image confirms with a text somewhere in the window's view tree, which shows
        // finds.
        click(image.findViewById(R.id.saveBtn));
        assertTrue(shows(a.getWindow().getDecorView(), "Фотография успешно сохранена в галерею"));
        click(image.findViewById(R.id.shareBtn));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        // A guest's report is refused with the auth_request toast. After signing in, the report
        // needs a confirmation and then sends the image's https URL, its type and the reporter.
        click(image.findViewById(R.id.alertBtn));
        assertEquals(app.getString(R.string.auth_request), ShadowToast.getTextOfLatestToast());
        signIn("alice", "alice123");
        click(image.findViewById(R.id.alertBtn));
        confirm();
        idleUntil(() -> app.getString(R.string.report_topic).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastReport(), lastReport().contains("\"type\":\"pic\"") && lastReport().contains("\"from\":\"alice\"")
                && lastReport().matches(".*\"url\":\"https://127\\.0\\.0\\.1:\\d+/files/ffcc80_640x480\\.png\".*"));

        View gif = page(a, 1).getView();
        idleUntil(() -> gif.findViewById(R.id.saveBtn).getVisibility() == View.VISIBLE);
        // A GIF page has no share button, but it can be saved and reported, and its report names
        // the GIF file.
        assertEquals(View.GONE, gif.findViewById(R.id.shareBtn).getVisibility());
        click(gif.findViewById(R.id.saveBtn));
        click(gif.findViewById(R.id.alertBtn));
        confirm();
        idleUntil(() -> lastReport().contains("ce93d8_240x240.gif"));
        assertTrue(lastReport().contains("ce93d8_240x240.gif"));
    }

    @Test
    public void siteVideoPlaysSwitchesHdMutesTogglesChromeLikesAndDownloads() throws Exception {
        // Registers the decoders from device.Decoders and clears ExoPlayer's cached decoder
        // lookup, so the player can decode the test file.
        device.Decoders.install();
        MediaCodecUtil.clearDecoderInfoCache(); // an earlier test of this JVM may have found none
        AttachFullPagerActivity a = viewer(tapTopicAttach("102", 2));
        View v = page(a, 0).getView();
        idleUntil(() -> "Кот и пылесос".equals(((TextView) v.findViewById(R.id.title)).getText().toString()));
        Player p = player(v);
        assertTrue(p.getPlayWhenReady());
        // The page plays the normal-quality file first.
        assertTrue(uri(p), uri(p).endsWith("/files/v1.mp4?t=1"));
        // The server's video plays on the phone's decoder: pause and play again, the end shows replay, replay plays.
        idleUntil(() -> p.getCurrentPosition() > 500);
        assertEquals(R.drawable.ic_player_pause_stroke, icon(v, R.id.play));
        click(v.findViewById(R.id.play));
        assertEquals(R.drawable.ic_player_play_stroke, icon(v, R.id.play));
        click(v.findViewById(R.id.play));
        // At the end the button turns to replay. The 12 input buffers counted by the video decoder
        // show the whole file went through it, and a tap on replay plays again.
        idleUntil(() -> p.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(R.drawable.ic_player_replay, icon(v, R.id.play));
        assertEquals(12, ((SimpleExoPlayer) p).getVideoDecoderCounters().inputBufferCount);
        click(v.findViewById(R.id.play));
        idleUntil(p::isPlaying);
        assertEquals(R.drawable.ic_player_pause_stroke, icon(v, R.id.play));
        // The HD button swaps the media item for the _hd file, 128 px wide, and turns the HD icon
        // on.
        click(v.findViewById(R.id.hd));
        assertTrue(uri(p).endsWith("/files/v1_hd.mp4?t=1"));
        idleUntil(p::isPlaying);
        assertEquals(128, ((SimpleExoPlayer) p).getVideoFormat().width);
        assertEquals(R.drawable.ic_player_hd_on, icon(v, R.id.hd));
        click(v.findViewById(R.id.mute));
        // Mute sets the volume to exactly 0; the play button then pauses.
        assertEquals(0f, p.getVolume(), 0f);
        click(v.findViewById(R.id.play));
        assertFalse(p.getPlayWhenReady());

        // The controller's state reaches the host (and so the other pages).
        PlayerView pv = v.findViewById(R.id.player);
        // Showing and hiding the player's controller sets the host's getVisibility flag, which the
        // other pages follow.
        pv.showController();
        assertTrue(a.getVisibility());
        pv.hideController();
        assertFalse(a.getVisibility());
        pv.showController();
        assertTrue(a.getVisibility());

        // A guest is sent to sign in; on return the like state is fetched again.
        click(v.findViewById(R.id.like));
        // A guest's like starts AuthActivity for a result.
        assertEquals(AuthActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        signIn("alice", "alice123");
        // Request code 209 with RESULT_OK is delivered straight to the page as if sign-in had
        // finished, and the page then fetches the like state again.
        page(a, 0).onActivityResult(209, Activity.RESULT_OK, null);
        settle();
        click(v.findViewById(R.id.favorite));
        // Favorite then like; after they settle, a new viewer for the same topic must load both as
        // on from the server.
        click(v.findViewById(R.id.like));
        assertEquals(R.drawable.ic_player_heart_on, icon(v, R.id.like));
        settle();
        AttachFullPagerActivity again = viewer(tapTopicAttach("102", 2));
        View w = page(again, 0).getView();
        idleUntil(() -> icon(w, R.id.like) == R.drawable.ic_player_heart_on && icon(w, R.id.favorite) == R.drawable.ic_player_star_on);
        assertEquals(R.drawable.ic_player_heart_on, icon(w, R.id.like));

        // Registers one app that handles text/plain ACTION_SEND, so sharing has a target; the
        // started chooser carries the send intent in EXTRA_INTENT.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "share.app";
        ri.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), ri);
        click(v.findViewById(R.id.share));
        Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the video's page path.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/video/show/v1/"));
        // HD is still selected on this page, so the download service is started with the _hd
        // file's URL and "v1" as its title.
        click(v.findViewById(R.id.download));
        Intent dl = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadVideoService.class.getName(), dl.getComponent().getClassName());
        assertEquals("v1", dl.getStringExtra("title"));
        assertTrue(dl.getStringExtra("url").endsWith("/files/v1_hd.mp4?t=1"));
    }

    @Test
    public void downloadShowsProgressSavesAndRefusesSecondDownloads() throws Exception {
        // As on a phone, the public Downloads folder lies in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // buildServiceData packs the title and URL into the extras the service reads.
        Intent dl = new Intent(app, DownloadVideoService.class).putExtras(
                ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload.DownloadVideoManager.buildServiceData("v1", server.url() + "files/v1.mp4?t=1"));
        // Starting the service shows "download started" at once.
        DownloadVideoService s = Robolectric.buildService(DownloadVideoService.class, dl).create().startCommand(0, 1).get();
        assertEquals("Загрузка начата", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // True when any posted notification has the given title.
        Predicate<String> shown = title -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE)));
        // While v1 downloads, its record in the "videos" preferences holds id:0; once saved, the
        // same record holds id:1 and the file's path.
        idleUntil(() -> app.getSharedPreferences("videos", 0).getString("v1", "").contains("id:0"));
        // Starting v1 again while it runs is refused with "this video is downloading".
        s.onStartCommand(dl, 0, 2);
        assertEquals("Данное видео загружается", ShadowToast.getTextOfLatestToast());
        // Another video is refused while one is in progress.
        s.onStartCommand(new Intent(dl).putExtra("url", server.url() + "files/v2.mp4?t=1").putExtra("title", "v2"), 0, 3);
        assertEquals("Дождитесь окончания загрузки предыдущего видеоролика", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> shown.test(app.getString(R.string.exo_download_downloading)));
        assertTrue(shown.test(app.getString(R.string.exo_download_downloading)));
        idleUntil(() -> "Видео успешно сохранено".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown.test(app.getString(R.string.exo_download_completed)));
        String record = app.getSharedPreferences("videos", 0).getString("v1", "");
        assertTrue(record, record.contains("id:1"));
        // Takes the text between "path:" and the next ';' in the record as the saved file's path.
        File saved = new File(record.replaceAll(".*path:([^;]*);.*", "$1"));
        // The saved copy is 2224 bytes long.
        assertEquals(2224, saved.length());
        // The success notification opens the saved file through the app's provider.
        Notification done = shadowOf(nm).getAllNotifications().stream()
                .filter(n -> app.getString(R.string.exo_download_completed).equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // The saved intent is the one the completed notification would open; its data URI is read
        // through the content resolver and must give the same 2224 bytes.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("video/mp4", open.getType());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(open.getData())) {
            assertEquals(2224, in.readAllBytes().length);
        }
        // Asking for it again while another download runs is refused and keeps the saved copy.
        s.onStartCommand(new Intent(dl).putExtra("url", server.url() + "files/v2.mp4?t=1").putExtra("title", "v2"), 0, 4);
        s.onStartCommand(dl, 0, 5);
        assertEquals("Дождитесь окончания загрузки предыдущего видеоролика", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.exists());
        assertTrue(app.getSharedPreferences("videos", 0).getString("v1", "").contains("id:1"));
        // Waits for the v2 download to finish so it does not run on into the next test.
        idleUntil(() -> "Видео успешно сохранено".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDownloadAnsweredWithAnErrorStatusFails() {
        Intent dl = new Intent(app, DownloadVideoService.class).putExtras(
                ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload.DownloadVideoManager.buildServiceData("nope", server.url() + "files/nope.bin?t=1"));
        Robolectric.buildService(DownloadVideoService.class, dl).create().startCommand(0, 1);
        // Waits for the toast that replaces "download started", which must be the save-error one.
        idleUntil(() -> !"Загрузка начата".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Произошла ошибка при сохранении", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no record for its title.
        assertFalse(app.getSharedPreferences("videos", 0).contains("nope"));
    }

    @Test
    public void aVideoThatCannotBeReadShowsTheErrorAndHidesTheSpinner() throws Exception {
        signIn("bob", "bob12345");
        // As bob, posts a topic in category 5 with an "mp4" file whose bytes are plain text, and
        // keeps the new topic's id.
        String id = App.getApi().savePost(Utils.toRequestBody("Битое видео"), Utils.toRequestBody("Текст"), Utils.toRequestBody("5"),
                java.util.Collections.singletonList(MultipartBody.Part.createFormData("FILE_UPLOAD[0]", "b.mp4",
                        RequestBody.create(MediaType.parse("video/mp4"), "not a video".getBytes()))))
                .execute().body().getTopic().get(0).getId();
        View v = page(viewer(tapTopicAttach(id, 2)), 0).getView();
        // The player fails on the file: an error toast appears and the spinner is hidden.
        idleUntil(() -> "Ошибка при загрузке видео".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Ошибка при загрузке видео", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.progress).getVisibility());
    }

    /** Starts the YouTube page's player and returns its WebView once the video is given to it. */
    private WebView youtubeReady(View page) {
        // findOfType finds the page's WebView.
        WebView yt = findOfType(page, WebView.class);
        // The player starts once the platform reports a network.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Reports a network to every registered callback; the player waits for one before it
        // starts.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(ShadowNetwork.newInstance(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Plays the player page's side by calling the JavaScript bridge directly: first the iframe
        // API is ready, then the player.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(yt).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        shadowOf(Looper.getMainLooper()).idle();
        bridge.sendReady();
        // Waits until a loaded script names the video id, meaning the page has handed its video to
        // the player.
        idleUntil(() -> String.valueOf(shadowOf(yt).getLastLoadedUrl()).contains("M7lc1UVf-VE"));
        return yt;
    }

    @Test
    public void youtubeAndWebVideoPagesLoadTheirPlayers() {
        AttachFullPagerActivity y = viewer(tapTopicAttach("103", 2));
        WebView yt = youtubeReady(page(y, 0).getView());
        // A page that opens directly on a YouTube video uses loadVideo.
        assertTrue(shadowOf(yt).getLastLoadedUrl(), shadowOf(yt).getLastLoadedUrl().contains("loadVideo('M7lc1UVf-VE'"));

        Intent topic = tapTopicAttach("115", 2);
        PostAttach web = topic.<PostAttach>getParcelableArrayListExtra("attaches").get(1);
        AttachFullPagerActivity inList = viewer(topic);
        // The web video on page 1 loads its embed URL into the WebView as given.
        WebView listed = findOfType(page(inList, 1).getView(), WebView.class);
        assertEquals("https://rutube.ru/play/embed/5f1c2a", shadowOf(listed).getLastLoadedUrl());
        // A link of another scheme in the page goes to an outside app as it is.
        shadowOf(listed).getWebViewClient().shouldOverrideUrlLoading(listed, "mailto:info@example.com");
        // The page's client passes a mailto link on, unchanged, as the data of a started activity.
        assertEquals("mailto:info@example.com", shadowOf(inList).getNextStartedActivity().getDataString());
        // The same web attachment opened alone, with a topic id, gives a viewer of one page.
        AttachFullPagerActivity alone = viewer(new Intent(app, AttachFullPagerActivity.class).putExtra("attach", web).putExtra("topicId", "1015"));
        WebView wv = findOfType(page(alone, 0).getView(), WebView.class);
        // When the page finishes loading, the client runs a script that mentions the player's big
        // play button.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, web.getUrl());
        idleUntil(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).contains("vjs-big-play-button"));
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("vjs-big-play-button"));
    }

    @Test
    public void youtubePageThatThePagerRebuildsStartsItsNewPlayer() {
        // The YouTube attachment is taken from the single "attach" extra and the web attachment
        // from topic 115's list. Together they make a four-page viewer with the YouTube page
        // first.
        PostAttach yt = tapTopicAttach("103", 2).getParcelableExtra("attach");
        PostAttach web = tapTopicAttach("115", 2).<PostAttach>getParcelableArrayListExtra("attaches").get(1);
        AttachFullPagerActivity a = viewer(new Intent(app, AttachFullPagerActivity.class).putExtra("topicId", "103")
                .putParcelableArrayListExtra("attaches", new java.util.ArrayList<>(java.util.Arrays.asList(yt, web, web, web))));
        BasePagerFragment youtube = page(a, 0);
        WebView first = youtubeReady(youtube.getView());
        // Three pages on, the pager drops the YouTube page's view (it keeps two on each side); back, it makes a new one.
        a.pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Its view is null once the pager has dropped it.
        assertEquals(null, youtube.getView());
        a.pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        WebView again = youtubeReady(youtube.getView());
        // Coming back builds a new WebView. Its player is given the video with cueVideo instead of
        // loadVideo.
        assertTrue(again != first);
        assertTrue(shadowOf(again).getLastLoadedUrl(), shadowOf(again).getLastLoadedUrl().contains("cueVideo('M7lc1UVf-VE'"));
    }

    @Test
    public void singleAttachViewerKeepsOnePageWhenRecreated() {
        PostAttach image = tapTopicAttach("101", 1).<PostAttach>getParcelableArrayListExtra("attaches").get(0);
        // AttachFullActivity shows one attachment in R.id.container; recreate rebuilds the
        // activity from its saved state.
        ActivityController<AttachFullActivity> c = Robolectric.buildActivity(AttachFullActivity.class, new Intent(app, AttachFullActivity.class).putExtra("attach", image)).setup();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fragment must sit in the container after recreation, not a restored one plus
        // a newly added one.
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.container).count());
    }
}
