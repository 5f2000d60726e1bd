/*
 * Robolectric tests drive PostActivity through loading, paging, voting, commenting, attachments
 * and topic actions as different signed-in users. Each test opens the activity with an intent
 * built by open and waits for loading to finish. It then reads the comment list through list,
 * types, row and count, and acts through dialogs, the popup menu and results fed back to the
 * activity. Results are checked both on screen and by direct synchronous API calls (topic,
 * comments), so what the server stored is verified too. The current user is global App state:
 * guest clears it before each test, and any activity opened after signIn sees the new user.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.adapters.TopicRecyclerAdapter;
import ru.galnozo.yaplakalcom.adapters.viewHolders.PostViewHolder;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.utils.FileUtils;

public class PostActivityTest extends ServerTest {

    /**
     * Runs before every test so each one starts as a guest; without it a user signed in by an
     * earlier test would carry over.
     */
    @Before
    public void guest() {
        App.updateUser(null);
    }

    /**
     * Puts the topic id in "id", and puts "postID" only when postId is non-null. setup() takes the
     * activity through create, start and resume. The wait ends once the activity is finishing,
     * which happens when loading fails as for topic 999, or once the progress bar is gone, so
     * callers always assert against loaded content.
     */
    private static PostActivity open(String id, String postId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("id", id);
        if (postId != null) i.putExtra("postID", postId);
        PostActivity a = Robolectric.buildActivity(PostActivity.class, i).setup().get();
        idleUntil(() -> a.isFinishing() || a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out at
     * 1080×60000 px on every call. The tall height makes findViewHolderForAdapterPosition return a
     * holder for every row instead of null for off-screen ones. Laying out again on each call also
     * picks up adapter changes made since the last lookup.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView r = a.findViewById(R.id.recycle);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 60000);
        return r;
    }

    /**
     * Collects the adapter's view type at each position in order, for example a first page of
     * topic 102 starts 0, 2, 3 and ends with 6. Tests compare slices of this list or count its
     * entries.
     */
    private static List<Integer> types(Activity a) {
        RecyclerView.Adapter<?> ad = list(a).getAdapter();
        List<Integer> t = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) t.add(ad.getItemViewType(i));
        return t;
    }

    /**
     * Returns the item view of the nth match (zero-based) among rows of the given type. n is
     * compared before it is incremented and grows only on matches, so with types [0,2,3,4,4],
     * row(a,4,1) returns position 4. When there are too few matches it throws with the whole type
     * list, which makes a failed lookup readable.
     */
    private static View row(Activity a, int type, int nth) {
        List<Integer> t = types(a);
        for (int i = 0, n = 0; i < t.size(); i++)
            if (t.get(i) == type && n++ == nth) return list(a).findViewHolderForAdapterPosition(i).itemView;
        throw new AssertionError("no row " + type + "/" + nth + " in " + t);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Tests use count(a, 4) as the number of comment rows currently shown, since rows of type 4
     * are the ones carrying commentPost text.
     */
    private static int count(Activity a, int type) {
        int n = 0;
        for (int t : types(a)) if (t == type) n++;
        return n;
    }

    /**
     * Returns whichever dialog was shown last. The cast throws if that dialog is not an androidx
     * AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the message view of the latest dialog. This suits the prompts and confirmations; the
     * action lists opened by choose show items instead of a message.
     */
    private static String dialogText() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens the comment's action dialog, scans its list for an entry equal to the label and clicks
     * that position; performItemClick gets the position as both position and id, with no view. A
     * label that is renamed or hidden for the current user makes this throw.
     */
    private static void choose(View commentRow, String item) {
        commentRow.findViewById(R.id.actionComment).performClick();
        AlertDialog d = dialog();
        for (int i = 0; i < d.getListView().getCount(); i++)
            if (d.getListView().getItemAtPosition(i).equals(item)) {
                d.getListView().performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no item " + item);
    }

    /**
     * After pressing the positive button, the main looper is idled so that whatever the button
     * starts (another activity, a request) is queued before the next assertion.
     */
    private static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The most recently started activity. */
    private static Intent started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once, and null comes back when none is recorded.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Returns the intent together with its request code; tests hand the same intent back through
     * receiveResult to simulate the launched screen answering.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Opens the topic popup through actionBtn and finds the item by id in the latest popup. It
     * asserts the item is visible for the current user, then passes it to the activity's
     * onMenuItemClick.
     */
    private static void menu(PostActivity a, int id) {
        click(a.findViewById(R.id.actionBtn));
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = p.getMenu().findItem(id);
        assertTrue(item.isVisible());
        a.onMenuItemClick(item);
    }

    /**
     * Calls the API synchronously with execute(), bypassing the activity, so tests see the stored
     * state, and takes the first topic of the response. IOException is rethrown unchecked so this
     * can be called inside the lambdas passed to idleUntil.
     */
    private static Topic topic(String id) {
        try {
            return App.getApi().loadTopic(id).execute().body().getTopic().get(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loads a topic's comments with the same direct API call as topic. Tests use it for stored
     * counts, votes, authors and attachments.
     */
    private static List<Comment> comments(String topic) {
        try {
            return App.getApi().loadComment(topic, null, "-1", null).execute().body().getComments();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Taps a view and lets the main looper run (ButterKnife drops a second tap until then). */
    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rebuilds the filter expected on a tinted icon, an SRC_ATOP PorterDuffColorFilter in the
     * resolved color, and compares it with equals. The result is false when there is no filter, or
     * when the color or mode differ.
     */
    private static boolean tinted(ImageView v, int color) {
        return new PorterDuffColorFilter(v.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP).equals(v.getColorFilter());
    }

    /** Installs an app with an activity that answers the filter (a camera, a share target, a browser). */
    static void handles(IntentFilter filter, String pkg) throws Exception {
        // The activity's class name is the package plus ".Main", for example org.share.Main.
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        // Implicit intents sent with startActivity match only filters that include
        // CATEGORY_DEFAULT, so it is added to every filter here.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        // The package record is installed first; the activity and its filter are then attached to
        // that package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void opensTopicPagesCommentsRefreshesAndHidesFieldOfClosedTopic() throws Exception {
        // For guest topic 102 the first page holds 10 comment rows, with the row of type 6, which
        // carries loadMore and loadAll, at the end.
        PostActivity a = open("102", null);
        assertEquals(List.of(0, 2, 3), types(a).subList(0, 3));
        assertEquals("Кот и пылесос", text(row(a, 0, 0), R.id.postTitle));
        assertEquals("130", text(row(a, 0, 0), R.id.postRank));
        assertEquals(10, count(a, 4));
        assertEquals(6, (int) types(a).get(types(a).size() - 1));

        // loadMore appends the next page of 10, which gives 20. loadAll then fetches the rest,
        // reaching 24 with №24 last, and the type 6 row disappears once nothing is left to load.
        row(a, 6, 0).findViewById(R.id.loadMore).performClick();
        idleUntil(() -> count(a, 4) == 20);
        assertTrue(text(row(a, 4, 19), R.id.commentPost).startsWith("Комментарий №20 "));
        row(a, 6, 0).findViewById(R.id.loadAll).performClick();
        idleUntil(() -> count(a, 4) == 24 && a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(types(a).contains(6));
        assertTrue(text(row(a, 4, 23), R.id.commentPost).startsWith("Комментарий №24 "));

        // A refresh from the top goes back to the first page of 10 and brings the type 6 row back.
        a.onRefresh(SwipyRefreshLayoutDirection.TOP);
        idleUntil(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(10, count(a, 4));
        assertTrue(types(a).contains(6));

        // opened at a comment: the page ending at it, with the "from the start" row above
        String fifteenth = App.getApi().loadComment("102", "14", null, null).execute().body().getComments().get(0).getPostId();
        PostActivity at = open("102", fifteenth);
        assertEquals(List.of(0, 2, 3, 8), types(at).subList(0, 4));
        assertTrue(text(row(at, 4, 0), R.id.commentPost).startsWith("Комментарий №6 "));
        assertTrue(text(row(at, 4, 9), R.id.commentPost).startsWith("Комментарий №15 "));
        // Clicking the type 8 row reloads from the start, so that row goes away and the first
        // comment row becomes №1.
        row(at, 8, 0).performClick();
        idleUntil(() -> at.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertFalse(types(at).contains(8));
        assertTrue(text(row(at, 4, 0), R.id.commentPost).startsWith("Комментарий №1 "));

        // Topic 102 shows the comment field while topic 104 hides it, and 104's rows contain no
        // comment rows at all.
        assertEquals(View.VISIBLE, a.findViewById(R.id.commentLayout).getVisibility());
        PostActivity closed = open("104", null);
        assertEquals(View.GONE, closed.findViewById(R.id.commentLayout).getVisibility());
        assertEquals(List.of(0, 3, 7), types(closed));

        // For an unknown topic id the activity finishes and shows a load-error toast.
        PostActivity missing = open("999", null);
        assertTrue(missing.isFinishing());
        assertEquals("Ошибка загрузки", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void votesOnPostAndCommentsAndSendsGuestsToSignIn() throws Exception {
        // As a guest, the post's like button is hidden. A comment vote prompts to sign in, and
        // confirming starts AuthActivity.
        PostActivity g = open("101", null);
        assertEquals(View.GONE, row(g, 0, 0).findViewById(R.id.likePost).getVisibility());
        row(g, 4, 0).findViewById(R.id.like).performClick();
        assertEquals("Войдите или зарегистрируйтесь, чтобы голосовать", dialogText());
        yes();
        assertEquals(AuthActivity.class.getName(), started(g).getComponent().getClassName());

        signIn("bob", "bob12345");
        // After bob's like, both the shown rank and the stored rank read 58. The activity also
        // sets RESULT_OK with the updated topic in the "topic" extra.
        PostActivity a = open("101", null);
        View post = row(a, 0, 0);
        post.findViewById(R.id.likePost).performClick();
        idleUntil(() -> text(post, R.id.postRank).equals("58"));
        assertEquals("58", topic("101").getRank());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("58", ((Topic) shadowOf(a).getResultIntent().getParcelableExtra("topic")).getRank());

        // The likes target the second and fourth comment rows (indexes 1 and 3). A vote tints the
        // chosen arrow, and the opposite arrow on that row loses its click listener. The stored
        // vote "1" and rank "-1" confirm that the server received both votes.
        View admins = row(a, 4, 1), readers = row(a, 4, 3);
        admins.findViewById(R.id.like).performClick();
        readers.findViewById(R.id.dislike).performClick();
        idleUntil(() -> text(admins, R.id.postRank).equals("13") && text(readers, R.id.postRank).equals("-1"));
        assertTrue(tinted(admins.findViewById(R.id.like), R.color.colorLike));
        assertTrue(tinted(readers.findViewById(R.id.dislike), R.color.colorDislike));
        assertFalse(admins.findViewById(R.id.dislike).hasOnClickListeners());
        assertEquals("1", comments("101").get(1).getUserVoted());
        assertEquals("-1", comments("101").get(3).getRank());

        // a topic already voted on keeps its buttons locked when it is opened again
        PostActivity again = open("101", null);
        assertFalse(row(again, 0, 0).findViewById(R.id.likePost).hasOnClickListeners());
        assertTrue(tinted(row(again, 0, 0).findViewById(R.id.likePost), R.color.colorLike));

        // Alice votes on her own post: a toast explains the refusal and the rank stays 58.
        signIn("alice", "alice123");
        PostActivity own = open("101", null);
        row(own, 0, 0).findViewById(R.id.dislikePost).performClick();
        idleUntil(() -> "Нельзя голосовать за свой пост".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("58", text(row(own, 0, 0), R.id.postRank));

        // rank badges: -100 is still red, below it "very bad"
        PostViewHolder holder = (PostViewHolder) list(own).findViewHolderForAdapterPosition(0);
        Topic t = topic("107");
        t.setRank("-100");
        holder.bind(t, () -> { });
        TextView badge = holder.itemView.findViewById(R.id.postRank);
        assertEquals(R.drawable.raiting_background_red, shadowOf(badge.getBackground()).getCreatedFromResId());
        t.setRank("-101");
        holder.bind(t, () -> { });
        assertEquals(R.drawable.raiting_background_very_bad, shadowOf(badge.getBackground()).getCreatedFromResId());
    }

    /**
     * Opens the picker dialog from the attach icon, waits for the "Photo picker" fragment and
     * clicks its button2, which must start ACTION_PICK for a result. The data is then written into
     * a local file created with the given name (".gif" or ".png" here), and that file's uri is
     * returned as the pick result.
     */
    private static void pickFromGallery(PostActivity a, String name, byte[] data) throws Exception {
        click(a.commentAttach);
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Photo picker") != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Photo picker")).getDialog().findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = startedForResult(a);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File f = FileUtils.createLocalFile(a, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(FileUtils.getUriFromFile(a, f)));
        idleUntil(() -> true);
    }

    /**
     * The attachment strip gets the same forced layout as list, at 1080×400, so preview holders
     * exist.
     */
    private static RecyclerView previews(PostActivity a) {
        RecyclerView r = a.findViewById(R.id.attachRecycle);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 400);
        return r;
    }

    /**
     * Deletes the first preview. The strip must then be empty and hidden, and the attach icon must
     * return to rotation 0; it is turned to 45 while previews are shown.
     */
    private static void removePreview(PostActivity a) {
        previews(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        assertEquals(0, previews(a).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.attachRecycle).getVisibility());
        assertEquals(0f, a.commentAttach.getRotation(), 0f);
    }

    @Test
    public void commentsWithQuoteAndPhotoAndShowsServerErrors() throws Exception {
        // gif is the byte payload written into every picked file in this test.
        byte[] gif = "GIF89a\1\0\1\0\0\0\0;".getBytes("ISO-8859-1");
        // A guest tapping send gets the sign-in prompt instead of a request.
        PostActivity g = open("105", null);
        click(g.findViewById(R.id.commentSend));
        assertEquals("Войдите или зарегистрируйтесь, чтобы комментировать", dialogText());

        signIn("newbie", "newbie123");
        // For newbie, tapping the field shows the validation warning, and confirming it opens
        // SettingsActivity.
        PostActivity n = open("105", null);
        click(n.findViewById(R.id.commentField));
        assertEquals(n.getString(R.string.message_validate_comment_warning), dialogText());
        yes();
        assertEquals(SettingsActivity.class.getName(), started(n).getComponent().getClassName());

        signIn("alice", "alice123");
        PostActivity a = open("105", null);
        TextView field = a.findViewById(R.id.commentField);
        // Sending an empty field and then a blank one ("   ") both end in the empty-comment toast,
        // and the server still holds 2 comments.
        click(a.findViewById(R.id.commentSend));
        field.setText("   ");
        click(a.findViewById(R.id.commentSend));
        idleUntil(() -> "Комментарий не может быть пустым".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, comments("105").size());

        // Replying to the second comment fills the quote view with reader2. Sending then appends
        // the new comment row, clears the field and hides the quote. The stored text starts with a
        // blockquote naming the quoted author.
        row(a, 4, 1).findViewById(R.id.respond).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.quoteView).getVisibility());
        assertEquals("reader2", text(a.findViewById(R.id.quoteView), R.id.quoteName));
        field.setText("Согласен");
        click(a.findViewById(R.id.commentSend));
        idleUntil(() -> count(a, 4) == 3);
        assertEquals(List.of(0, 3, 8, 4, 4, 4), types(a));
        assertTrue(text(row(a, 4, 2), R.id.commentPost).contains("Согласен"));
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.quoteView).getVisibility());
        Comment sent = comments("105").get(2);
        assertEquals("alice", sent.getAuthorName());
        assertTrue(sent.getPost().startsWith("<blockquote><b>reader2</b>"));

        // a gif from the gallery: removable preview, also after a refresh; then sent with the comment
        pickFromGallery(a, ".gif", gif);
        assertEquals(View.VISIBLE, a.findViewById(R.id.attachRecycle).getVisibility());
        assertEquals(45f, a.commentAttach.getRotation(), 0f);
        removePreview(a);
        // A refresh between picks must leave picking and removing working.
        a.onRefresh(SwipyRefreshLayoutDirection.TOP);
        idleUntil(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        pickFromGallery(a, ".gif", gif);
        removePreview(a);
        pickFromGallery(a, ".gif", gif);
        field.setText("С котом");
        click(a.findViewById(R.id.commentSend));
        // Both the stored count and the hidden progress bar are awaited before the checks. The
        // attachment is stored as image/gif and the previews are cleared after sending.
        idleUntil(() -> comments("105").size() == 4 && a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("image/gif", comments("105").get(3).getAttach().get(0).getType());
        assertEquals(0, previews(a).getAdapter().getItemCount());

        // a gallery picture goes through the crop screen; a camera shot too
        pickFromGallery(a, ".png", gif);
        ShadowActivity.IntentForResult crop = startedForResult(a);
        assertTrue(crop.intent.getComponent().getClassName().contains("CropImageActivity"));
        Uri out = Uri.fromFile(FileUtils.createLocalFile(a, ".jpg"));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(out, out, null, new float[0], new Rect(), 0, new Rect(), 1)));
        assertEquals(1, previews(a).getAdapter().getItemCount());
        removePreview(a);

        // The camera choice (button) needs the CAMERA permission and an app that handles
        // ACTION_IMAGE_CAPTURE. The test expects request code 12, and a result with no data still
        // leads to the crop screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        handles(new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE), "org.camera");
        click(a.commentAttach);
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Photo picker") != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Photo picker")).getDialog().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult shot = startedForResult(a);
        assertEquals(12, shot.requestCode);
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        crop = startedForResult(a);
        assertTrue(crop.intent.getComponent().getClassName().contains("CropImageActivity"));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(out, out, null, new float[0], new Rect(), 0, new Rect(), 1)));
        assertEquals(1, previews(a).getAdapter().getItemCount());
        removePreview(a);

        // Android 12: the recorder writes the video into the file it was given and returns no data URI
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        handles(new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE), "org.recorder");
        click(a.commentAttach);
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("Photo picker") != null);
        // SDK_INT is set to 32 only around the click that builds the recording intent, so that
        // branch of the activity runs. The finally block sets it to 35 even if the click throws,
        // so later code never sees the changed value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Photo picker")).getDialog().findViewById(R.id.button3).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // With request code 18, the test writes NewPostActivityTest.MP4 into the uri from
        // EXTRA_OUTPUT. It returns an empty Intent, and a preview must still appear from that
        // file.
        ShadowActivity.IntentForResult rec = startedForResult(a);
        assertEquals(18, rec.requestCode);
        try (OutputStream video = a.getContentResolver().openOutputStream(rec.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            video.write(NewPostActivityTest.MP4);
        }
        shadowOf(a).receiveResult(rec.intent, Activity.RESULT_OK, new Intent());
        assertEquals(1, previews(a).getAdapter().getItemCount());
    }

    @Test
    public void commentMenuCopiesAnswersEditsDeletesReportsAndOpensAttachments() throws Exception {
        // The comment's nested attachment list needs its own layout before its holders exist.
        // Tapping the image opens AttachFullPagerActivity with one attachment in "attaches" and
        // "pos" 0.
        PostActivity g = open("101", null);
        RecyclerView attaches = row(g, 4, 3).findViewById(R.id.commentAttach);
        attaches.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        attaches.layout(0, 0, 1000, 2000);
        attaches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.postImage).performClick();
        Intent viewer = started(g);
        assertEquals(AttachFullPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getParcelableArrayListExtra("attaches").size());
        assertEquals(0, viewer.getIntExtra("pos", -1));

        signIn("alice", "alice123");
        PostActivity own = open("101", null);
        // On her own comment, alice's action dialog lists exactly 3 items.
        row(own, 4, 2).findViewById(R.id.actionComment).performClick();
        assertEquals(3, dialog().getListView().getCount());

        signIn("admin", "admin123");
        PostActivity a = open("103", null);
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        // As admin on topic 103: copy puts the comment text on the clipboard, copy link puts a
        // findpost URL for topic 103, and quoting fills the quote view with bob.
        choose(row(a, 4, 0), "Копировать текст");
        assertEquals("Пересмотрел с удовольствием.", clip.getPrimaryClip().getItemAt(0).getText().toString());
        choose(row(a, 4, 0), "Скопировать ссылку");
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().matches("https://www.yaplakal.com/findpost/\\d+/topic103.html"));
        choose(row(a, 4, 0), "Цитировать");
        assertEquals("bob", text(a.findViewById(R.id.quoteView), R.id.quoteName));

        // Editing expects request code 109. The Parcel round trip yields a separate Comment, so
        // changing c cannot touch the instance the activity holds. The row shows "Исправлено" only
        // if the activity applies the returned comment.
        choose(row(a, 4, 0), "Редактировать");
        ShadowActivity.IntentForResult edit = startedForResult(a);
        assertEquals(109, edit.requestCode);
        Parcel p = Parcel.obtain();
        p.writeParcelable(edit.intent.getParcelableExtra("comment"), 0);
        p.setDataPosition(0);
        Comment c = p.readParcelable(Comment.class.getClassLoader());
        assertEquals("bob", c.getAuthorName());
        c.setPost("Исправлено");
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("comment", c));
        assertEquals("Исправлено", text(row(a, 4, 0), R.id.commentPost));

        choose(row(a, 4, 0), "Пожаловаться");
        yes();
        idleUntil(() -> "Жалоба отправлена".equals(ShadowToast.getTextOfLatestToast()));

        // Delete asks "Вы уверены?" first. Confirming removes the row on screen and on the server.
        choose(row(a, 4, 0), "Удалить");
        assertEquals("Вы уверены?", dialogText());
        yes();
        idleUntil(() -> count(a, 4) == 0);
        assertTrue(comments("103").isEmpty());
    }

    @Test
    public void topicActionsFavouriteFollowShareBrowserReportProfileAndEdit() throws Exception {
        // A guest tapping the star gets the favourites sign-in prompt.
        PostActivity g = open("101", null);
        click(g.findViewById(R.id.starBtn));
        assertEquals("Войдите или зарегистрируйтесь, чтобы добавлять в избранное", dialogText());

        signIn("alice", "alice123");
        // Tapping the star on an activity that failed to load and is finishing must still be
        // handled as a click.
        PostActivity missing = open("999999", null);
        assertTrue(missing.isFinishing());
        click(missing.findViewById(R.id.starBtn));
        // The star toggles between gold and white, and the stored favourite flag goes "1" then
        // "0".
        PostActivity a = open("101", null);
        ImageView star = a.findViewById(R.id.starBtn);
        click(star);
        idleUntil(() -> tinted(star, R.color.colorGold));
        assertEquals("1", topic("101").getIsFavourite());
        click(star);
        idleUntil(() -> tinted(star, R.color.colorWhite));
        assertEquals("0", topic("101").getIsFavourite());

        assertEquals(0, (int) topic("101").getIgnoreEvents());
        // Following the topic changes the stored ignoreEvents from 0 to 1.
        menu(a, R.id.follow);
        idleUntil(() -> topic("101").getIgnoreEvents() == 1);
        assertEquals(1, (int) topic("101").getIgnoreEvents());

        // Share must start a chooser wrapping a text intent that carries the topic URL.
        handles(new IntentFilter(Intent.ACTION_SEND, "text/plain"), "org.share");
        click(a.findViewById(R.id.shareBtn));
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://www.yaplakal.com/forum1/topic101.html", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // With a browser registered for http, the browser item targets org.browser by package and
        // opens the topic URL.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        handles(web, "org.browser");
        menu(a, R.id.browser);
        Intent browser = started(a);
        assertEquals("org.browser", browser.getPackage());
        assertEquals("https://www.yaplakal.com/forum1/topic101.html", browser.getDataString());

        menu(a, R.id.copy);
        assertTrue(a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString().startsWith("Смотрите"));

        menu(a, R.id.report);
        assertEquals("Отправить жалобу на пост?", dialogText());
        yes();
        idleUntil(() -> "Жалоба отправлена".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping the post row opens ProfileActivity for the author with id "2".
        row(a, 0, 0).findViewById(R.id.rootView).performClick();
        Intent profile = started(a);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("id"));

        // The edit item starts NewPostActivity with request code 220 and the current topic in
        // "topic".
        menu(a, R.id.edit);
        ShadowActivity.IntentForResult edit = startedForResult(a);
        assertEquals(NewPostActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(220, edit.requestCode);
        assertEquals("101", ((Topic) edit.intent.getParcelableExtra("topic")).getId());
    }
}
