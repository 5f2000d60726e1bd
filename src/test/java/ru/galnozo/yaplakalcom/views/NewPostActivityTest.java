/*
 * Robolectric tests of NewPostActivity against the test server, run in native graphics mode on a
 * tall 360x2000dp screen. They cover creating a post with a chosen category, a cropped photo, a
 * gif and videos; the title, body and category rules; editing a post and removing its server
 * attachments; and taps on a scrolled attachment strip. Screens the activity starts (category
 * picker, gallery, cropper, recorder) are answered by handing results back with receiveResult, and
 * the saved post is read back through App.getApi(). Static helpers build picker intents, write
 * image and byte files and return their Uris, find started intents and search the view tree by
 * text.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.internal.DebouncingOnClickListener;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.Topic;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.Utils;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp")
public class NewPostActivityTest extends ServerTest {

    @Test
    public void newPostWithCategoryCroppedPhotoAndVideoOpensTheTopic() throws Exception {
        signIn("alice", "alice123");
        // Starts from the main screen's round new-post button; next() skips any other intents
        // started on the way until the NewPostActivity one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.newPostRoundBtn));
        Intent open = next(main, NewPostActivity.class);
        NewPostActivity a = Robolectric.buildActivity(NewPostActivity.class, open).setup().get();
        assertEquals("Новый пост", text(a, R.id.title));
        assertEquals("Инкубатор", text(a, R.id.category));

        tap(a.findViewById(R.id.changeCategory));
        Intent catIntent = next(a, CategoryActivity.class);
        // The post flag makes CategoryActivity show the list meant for posting, in which the forum
        // news section must be absent.
        assertTrue(catIntent.getBooleanExtra("post", false));
        CategoryActivity cats = Robolectric.buildActivity(CategoryActivity.class, catIntent).setup().get();
        // find searches the whole decor view, so the wait ends once any text view containing the
        // name is bound.
        idleUntil(() -> find(cats.getWindow().getDecorView(), "Юмор") != null);
        assertEquals(null, find(cats.getWindow().getDecorView(), "Новости форума"));
        click(find(cats.getWindow().getDecorView(), "Юмор"));
        assertTrue(cats.isFinishing());
        // The picker's own result intent is passed back, so the category reaches the activity
        // exactly as CategoryActivity builds it.
        shadowOf(a).receiveResult(catIntent, Activity.RESULT_OK, shadowOf(cats).getResultIntent());
        assertEquals("Юмор", text(a, R.id.category));

        ((TextView) a.findViewById(R.id.postTitle)).setText("Мой кот и коробка");
        ((TextView) a.findViewById(R.id.postBody)).setText("  Второй день сидит.  ");

        // gallery photo -> cropper -> preview
        Intent pick = pickFromSheet(a, R.id.button2, "image/*");
        // Returning a picked image makes the activity start the cropper instead of adding the
        // picture at once.
        Uri source = png(a, "pic.png");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(source));
        Intent cropIntent = next(a, CropImageActivity.class);
        // the cropper's screen starts; its result is given here: the cropped picture written where the app asked
        Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup();
        // The options inside the crop intent hold customOutputUri, the place the activity will
        // read the cropped image from; a 60x40 JPEG is written there.
        CropImageOptions o = cropIntent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE).getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        try (OutputStream out = a.getContentResolver().openOutputStream(o.customOutputUri)) {
            bitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result reports the crop and whole-image rectangles as the full 60x40 bitmap,
        // rotation 0 and sample size 1.
        shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(source, o.customOutputUri, null, new float[8], new Rect(0, 0, 60, 40), 0, new Rect(0, 0, 60, 40), 1)));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Two children: the add tile at position 0 and the photo, so child counts here run one
        // above the number of attachments.
        idleUntil(() -> rv.getChildCount() == 2);
        // The latest toast is the assertion message, so a failed add shows why.
        assertEquals(ShadowToast.getTextOfLatestToast(), 2, rv.getChildCount());
        // a gif (kept as it is, then removed again) and a gallery video
        pick = pickFromSheet(a, R.id.button2, "image/*");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file(a, "anim.gif", GIF)));
        pick = pickFromSheet(a, R.id.button4, "video/*");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file(a, "clip.mp4", MP4)));
        idleUntil(() -> rv.getChildCount() == 4);
        assertEquals(4, rv.getChildCount());
        // Position 2 is the gif: add tile, photo, gif, video.
        tap(rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete));
        idleUntil(() -> rv.getChildCount() == 3);
        // Android 12: a recorded video (removed again) comes back only in the file the recorder was given
        PostActivityTest.handles(new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE), "org.recorder");
        // Both permissions the capture path may check are granted before the button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image));
        // SDK_INT is 32 only for the click, and the finally sets it to 35 again so later code runs
        // at that level even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Photo picker")).getDialog().findViewById(R.id.button3).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        Intent rec = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, rec.getAction());
        // The recorder's output Uri comes from EXTRA_OUTPUT; the clip is written there and an
        // empty result intent returned, so the activity must read the file it handed out.
        try (OutputStream out = a.getContentResolver().openOutputStream(rec.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(MP4);
        }
        shadowOf(a).receiveResult(rec, Activity.RESULT_OK, new Intent());
        idleUntil(() -> rv.getChildCount() == 4);
        assertEquals(4, rv.getChildCount());
        // Position 3 is the recorded video, removed so the post keeps the photo and the gallery
        // video.
        tap(rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.delete));
        idleUntil(() -> rv.getChildCount() == 3);

        // Saving finishes the activity and starts PostActivity for the new topic.
        tap(a.findViewById(R.id.saveBtn));
        idleUntil(a::isFinishing);
        Intent opened = next(a, PostActivity.class);
        Topic t = App.getApi().loadTopic(opened.getStringExtra("id")).execute().body().getTopic().get(0);
        assertEquals("Мой кот и коробка", t.getTitle());
        // 1 is the id of the category picked above.
        assertEquals("1", t.getCatId());
        assertEquals(2, t.getAttach().size());
        assertEquals("image/jpeg", t.getAttach().get(0).getType());
        assertTrue(t.getAttach().get(1).getType().contains("video"));
        // The raw post text is the body with its surrounding spaces trimmed, followed by a [video]
        // tag for the video attachment.
        String src = App.getApi().getCommentWithoutTags(t.getPostId()).execute().body().getAsJsonObject().get("post").getAsJsonObject().get("post").getAsString();
        assertTrue(src, src.startsWith("Второй день сидит.\n[video]"));
        // The new-posts feed must now start with this post.
        assertEquals("Мой кот и коробка", App.getApi().loadFeedNew(null).execute().body().getFeed().get(0).getTitle());

        PostActivity post = Robolectric.buildActivity(PostActivity.class, opened).setup().get();
        idleUntil(() -> find(post.getWindow().getDecorView(), "Мой кот и коробка") != null);
    }

    @Test
    public void newPostRulesAndServerRefusal() throws Exception {
        signIn("bob", "bob12345");
        // Built without an intent, so it starts as a new post.
        NewPostActivity a = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.postTitle)).setText("");
        // An empty title is refused with a toast before anything is sent.
        tap(a.findViewById(R.id.saveBtn));
        assertEquals("Заголовок слишком короткий", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.postTitle)).setText("Тема");
        ((TextView) a.findViewById(R.id.postBody)).setText("x");
        tap(a.findViewById(R.id.saveBtn));
        assertEquals("Текст слишком короткий", ShadowToast.getTextOfLatestToast());

        // Category 4 is taken from the server's list; the server refuses topics there, and the
        // activity must stay open showing that refusal.
        ru.galnozo.yaplakalcom.models.Category news = App.getApi().loadCategorys().execute().body().getCategories().stream()
                .filter(c -> c.getCatId().equals("4")).findFirst().get();
        tap(a.findViewById(R.id.changeCategory));
        shadowOf(a).receiveResult(next(a, CategoryActivity.class), Activity.RESULT_OK, new Intent().putExtra("cat", news));
        ((TextView) a.findViewById(R.id.postBody)).setText("Новость");
        tap(a.findViewById(R.id.saveBtn));
        idleUntil(() -> "В этот раздел нельзя создавать темы".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("В этот раздел нельзя создавать темы", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void editOwnPostRemovesServerAttachmentsAndTheirVideoTag() throws Exception {
        signIn("bob", "bob12345");
        // The post is made straight through the API with an image and a video in FILE_UPLOAD[0]
        // and FILE_UPLOAD[1] in category 5, so the edit screen has server attachments to remove.
        File img = new File(RuntimeEnvironment.getApplication().getCacheDir(), "e.png");
        File vid = new File(RuntimeEnvironment.getApplication().getCacheDir(), "e.mp4");
        writePng(img);
        write(vid, MP4);
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("FILE_UPLOAD[0]", "e.png", RequestBody.create(MediaType.parse("image/png"), img)));
        parts.add(MultipartBody.Part.createFormData("FILE_UPLOAD[1]", "e.mp4", RequestBody.create(MediaType.parse("video/mp4"), vid)));
        String id = App.getApi().savePost(Utils.toRequestBody("Было"), Utils.toRequestBody("Текст"), Utils.toRequestBody("5"), parts)
                .execute().body().getTopic().get(0).getId();

        PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("id", id)).setup().get();
        idleUntil(() -> find(post.getWindow().getDecorView(), "Было") != null);
        tap(post.findViewById(R.id.actionBtn));
        // onMenuItemClick is called directly with the popup's edit item instead of clicking the
        // shown popup menu.
        post.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.edit));
        Intent edit = next(post, NewPostActivity.class);
        NewPostActivity a = Robolectric.buildActivity(NewPostActivity.class, edit).setup().get();
        assertEquals("Редактирование поста", text(a, R.id.title));
        assertEquals("Техника", text(a, R.id.category));
        assertEquals("Было", text(a, R.id.postTitle));
        // The body arrives asynchronously and contains a [video] tag for the server video.
        idleUntil(() -> text(a, R.id.postBody).contains("[video]"));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Three children: the add tile, the image and the video.
        idleUntil(() -> rv.getChildCount() == 3);
        // the image first, then the video, which moves up to position 1
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete));
        idleUntil(() -> rv.getChildCount() == 2);
        tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete));
        // Removing the video also strips its [video] tag from the body, leaving only the text.
        assertEquals("Текст", text(a, R.id.postBody).trim());
        ((TextView) a.findViewById(R.id.postTitle)).setText("Стало");

        tap(a.findViewById(R.id.saveBtn));
        idleUntil(a::isFinishing);
        // RESULT_OK is what the still-open PostActivity receives below so it reloads and shows the
        // new title.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Topic t = App.getApi().loadTopic(id).execute().body().getTopic().get(0);
        assertEquals("Стало", t.getTitle());
        assertTrue(t.getAttach() == null || t.getAttach().isEmpty());
        String src = App.getApi().getCommentWithoutTags(t.getPostId()).execute().body().getAsJsonObject().get("post").getAsJsonObject().get("post").getAsString();
        assertEquals("Текст", src);
        shadowOf(post).receiveResult(edit, Activity.RESULT_OK, null);
        idleUntil(() -> find(post.getWindow().getDecorView(), "Стало") != null);
        assertNotNull(find(post.getWindow().getDecorView(), "Стало"));
    }

    @Test
    public void aThumbnailTapAfterScrollingTheAttachmentsRemovesNothing() throws Exception {
        signIn("bob", "bob12345");
        NewPostActivity a = Robolectric.buildActivity(NewPostActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Eight gifs plus the add tile give nine adapter items.
        for (int i = 0; i < 8; i++)
            shadowOf(a).receiveResult(pickFromSheet(a, R.id.button2, "image/*"), Activity.RESULT_OK, new Intent().setData(file(a, i + ".gif", GIF)));
        idleUntil(() -> rv.getAdapter().getItemCount() == 9);
        // the add tile's row scrolls out and comes back for a picture
        for (int i = 0; i < 9; i++) {
            // Each step shifts by one child's width and idles, so views are recycled and rebound
            // between steps.
            rv.scrollBy(rv.getChildAt(0).getWidth(), 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Every visible thumbnail is tapped, and the item count must stay at nine: none of these
        // taps may remove an attachment.
        for (int i = 0; i < rv.getChildCount(); i++)
            tap(rv.getChildAt(i).findViewById(R.id.image));
        assertEquals(9, rv.getAdapter().getItemCount());
    }

    /**
     * Small fixed byte contents for the clip and gif files the tests return from the picker.
     */
    static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    /** Taps the add tile or the photo control, then a button of the picker sheet; returns the picker intent. */
    static Intent pickFromSheet(FragmentActivity a, int button, String type) {
        View add = a.findViewById(R.id.photoControl);
        // Once attachments are shown photoControl is gone, and the add tile at adapter position 0
        // opens the sheet instead.
        if (add == null) add = ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        tap(add);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The sheet is looked up by its fragment tag only after idling, because the transaction
        // that shows it runs on the looper.
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Photo picker");
        tap(sheet.getDialog().findViewById(button));
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(type, pick.getType());
        return pick;
    }

    static Uri png(Activity a, String name) throws Exception {
        File f = new File(a.getFilesDir(), name);
        writePng(f);
        // FileUtils turns the file into a Uri the activity can open, which is what the picker
        // result hands over.
        return FileUtils.getUriFromFile(a, f);
    }

    static Uri file(Activity a, String name, byte[] data) throws Exception {
        File f = new File(a.getFilesDir(), name);
        write(f, data);
        return FileUtils.getUriFromFile(a, f);
    }

    private static Bitmap bitmap() {
        // A 60x40 solid-colour bitmap; the crop result above uses the same size for its
        // rectangles.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 40));
        return b;
    }

    private static void writePng(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void write(File f, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    static Intent next(Activity a, Class<?> cls) {
        Intent i;
        // Drains started intents until one targets cls; intents without a component, such as the
        // picker and capture intents, are skipped, and running out yields null, which fails the
        // assertion.
        do i = shadowOf(a).getNextStartedActivity();
        while (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName())));
        assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
        return i;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks, then lets the main looper run, which also re-enables ButterKnife's debounced clicks. */
    static void tap(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Per-sandbox state that outlives a test: a test that ended between a debounced click and its
     * re-enable leaves clicks off, and FileProvider keeps the roots of the previous test's data dir.
     */
    @Before
    public void freshSandbox() throws Exception {
        java.lang.reflect.Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        // Static field, so null is passed as the target; it turns debounced clicks back on.
        f.setBoolean(null, true);
        f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((java.util.Map<?, ?>) f.get(null)).clear();
    }

    static void click(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    static TextView find(View v, String text) {
        // Depth-first in child order, returning the first TextView whose text contains the string,
        // or null when none does.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }
}
