/*
 * Tests the comment editor against the test server: the editor is reached from a topic's comment
 * menu or built with a Comment extra, its photo or video is removed or replaced and its text
 * changed, and searchBtn saves. The checks then cover the toast, the result intent and what the
 * API returns for topic 101. The screen, view-lookup and media helpers and the sandbox reset all
 * come from NewPostActivityTest, and two private helpers fetch a comment by the start of its text
 * and open the editor on it.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.galnozo.yaplakalcom.views.NewPostActivityTest.GIF;
import static ru.galnozo.yaplakalcom.views.NewPostActivityTest.MP4;
import static ru.galnozo.yaplakalcom.views.NewPostActivityTest.file;
import static ru.galnozo.yaplakalcom.views.NewPostActivityTest.find;
import static ru.galnozo.yaplakalcom.views.NewPostActivityTest.next;
import static ru.galnozo.yaplakalcom.views.NewPostActivityTest.pickFromSheet;
import static ru.galnozo.yaplakalcom.views.NewPostActivityTest.tap;
import static ru.galnozo.yaplakalcom.views.NewPostActivityTest.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.models.Comment;
import ru.galnozo.yaplakalcom.utils.Utils;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp")
public class EditCommentActivityTest extends ServerTest {

    @Before
    public void freshSandbox() throws Exception {
        // Runs NewPostActivityTest's own @Before on a throwaway instance, so this class starts
        // from whatever state that method prepares.
        new NewPostActivityTest().freshSandbox();
    }

    @Test
    public void editOwnCommentFromTheTopicMenuReplacesPhotoAndText() throws Exception {
        signIn("reader1", "reader123");
        PostActivity post = Robolectric.buildActivity(PostActivity.class, new Intent().putExtra("id", "101")).setup().get();
        idleUntil(() -> find(post.getWindow().getDecorView(), "кот спит в раковине") != null);
        View row = find(post.getWindow().getDecorView(), "кот спит в раковине");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        tap(row.findViewById(R.id.actionComment));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).equals("Редактировать")) items.performItemClick(null, i, i);
        Intent open = next(post, EditCommentActivity.class);

        EditCommentActivity a = Robolectric.buildActivity(EditCommentActivity.class, open).setup().get();
        idleUntil(() -> text(a, R.id.message).equals("А у меня кот спит в раковине."));
        // The loaded comment has a photo, so the control offers to delete it; one tap hides the
        // photo and turns the control into the add one.
        assertEquals("Удалить фото", text(a, R.id.photoControl));
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo).getVisibility());
        tap(a.findViewById(R.id.photoControl));
        assertEquals(View.GONE, a.findViewById(R.id.photo).getVisibility());
        assertEquals("Добавить фото или видео", text(a, R.id.photoControl));
        Intent pick = pickFromSheet(a, R.id.button2, "image/*");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file(a, "new.gif", GIF)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo).getVisibility());
        ((TextView) a.findViewById(R.id.message)).setText("Теперь в коробке.");

        tap(a.findViewById(R.id.searchBtn));
        idleUntil(a::isFinishing);
        assertEquals("Комментарий изменён", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Comment edited = shadowOf(a).getResultIntent().getParcelableExtra("comment");
        assertEquals("image/gif", edited.getAttach().get(0).getType());
        Comment onServer = comment("Теперь в коробке.");
        // Exactly one attachment, and it is the GIF: the old photo was replaced, not kept beside
        // the new one.
        assertEquals(1, onServer.getAttach().size());
        assertEquals("image/gif", onServer.getAttach().get(0).getType());

        // Handing the result back to the topic screen puts the new text into its list.
        shadowOf(post).receiveResult(open, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(find(post.getWindow().getDecorView(), "Теперь в коробке."));
    }

    @Test
    public void removingAVideoStripsItsTagButAnUnclosedTagStays() throws Exception {
        signIn("bob", "bob12345");
        // The comment's post_id is the id that updateComment and getCommentWithoutTags take.
        String id = comment("Отличный кот!").getPostId();
        File vid = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.mp4");
        try (FileOutputStream out = new FileOutputStream(vid)) {
            out.write(MP4);
        }
        App.getApi().updateComment(id, Utils.toRequestBody("Отличный кот!"),
                MultipartBody.Part.createFormData("FILE_UPLOAD[0]", "c.mp4", RequestBody.create(MediaType.parse("video/mp4"), vid))).execute();
        EditCommentActivity a = edit(comment("Отличный кот!"));
        // The editor shows the attached video as a [video]…[/video] block in the text; removing it
        // leaves only the original words, apart from surrounding whitespace.
        assertTrue(text(a, R.id.message).contains("[/video]"));
        tap(a.findViewById(R.id.photoControl));
        assertEquals("Отличный кот!", text(a, R.id.message).trim());
        tap(a.findViewById(R.id.searchBtn));
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Comment onServer = comment("Отличный кот!");
        // After saving, the server holds no attachment and its untagged text is the words alone.
        assertNull(onServer.getAttach());
        assertEquals("Отличный кот!", App.getApi().getCommentWithoutTags(id).execute().body()
                .getAsJsonObject().get("post").getAsJsonObject().get("post").getAsString());

        // text with an opening tag only is left as it is
        App.getApi().updateComment(id, Utils.toRequestBody("Кот [video]без конца"),
                MultipartBody.Part.createFormData("FILE_UPLOAD[0]", "c.gif", RequestBody.create(MediaType.parse("image/gif"), GIF))).execute();
        EditCommentActivity b = edit(comment("Кот [video]без конца"));
        tap(b.findViewById(R.id.photoControl));
        // An opening [video] with no closing tag is not treated as a block, so the text stays
        // exactly as it was.
        assertEquals("Кот [video]без конца", text(b, R.id.message));
    }

    @Test
    public void aCommentThatCannotBeLoadedClosesTheScreen() {
        Comment missing = new Gson().fromJson("{\"post_id\":\"999999\",\"post\":\"x\"}", Comment.class);
        EditCommentActivity a = Robolectric.buildActivity(EditCommentActivity.class, new Intent().putExtra("comment", missing)).setup().get();
        // This comment cannot be loaded, so the editor shows an error toast and finishes with
        // RESULT_CANCELED.
        idleUntil(a::isFinishing);
        assertEquals("Ошибка при загрузке комментария", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // the screen is closed before the answer (no idle in between): no toast is left behind
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(EditCommentActivity.class, new Intent().putExtra("comment", missing)).create().destroy();
        // settle gives the late answer 1.5 s of real time to arrive; the toast count must not
        // change.
        ChatActivityTest.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    private static EditCommentActivity edit(Comment c) {
        EditCommentActivity a = Robolectric.buildActivity(EditCommentActivity.class, new Intent().putExtra("comment", c)).setup().get();
        // Waits on a three-character prefix rather than the whole text, since the editor may show
        // tags after it, as the video case does; a post shorter than three characters makes
        // substring throw.
        idleUntil(() -> text(a, R.id.message).startsWith(c.getPost().substring(0, 3)));
        return a;
    }

    private static Comment comment(String text) throws Exception {
        // Loads topic 101's comments and returns the first whose text starts with the given words,
        // so a comment with a tag after them still matches; no match fails the test.
        for (Comment c : App.getApi().loadComment("101", null, "-1", null).execute().body().getComments())
            if (c.getPost().startsWith(text)) return c;
        throw new AssertionError("no comment " + text);
    }
}
