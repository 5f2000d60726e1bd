/*
 * Tests the settings screen against the server. open builds SettingsActivity and waits until
 * emailTitle has text, which marks the settings as loaded. click performs a click and idles, and
 * answer types into the latest dialog and presses a button. serverProfile fetches the saved
 * settings through the API to check what really reached the server. The tests cover loading
 * fields, saving them back to the profile screen, email and phone changes confirmed with codes,
 * and password changes. They also cover avatar and photo upload through gallery and crop, photo
 * deletion, refusing to save after a failed load, and deleting the profile.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.models.Profile;

public class SettingsActivityTest extends ServerTest {

    private SettingsActivity a;

    /**
     * Registers gif and png in the shadow MimeTypeMap, so lookups of these extensions return an
     * image type during the upload test.
     */
    @Before
    public void mimeTypes() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
    }

    private SettingsActivity open(Intent intent) {
        a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // emailTitle gets its text only once settings have loaded, so the later checks see loaded
        // values.
        idleUntil(() -> !((TextView) a.findViewById(R.id.emailTitle)).getText().toString().isEmpty());
        return a;
    }

    /**
     * Idles after clicking so dialogs and handlers the click posts are in place before the next
     * step.
     */
    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the latest dialog's field (when given) and presses one of its buttons. */
    private AlertDialog answer(String input, int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // findOfType searches the dialog's view tree for its input; passing null leaves dialogs
        // that have no field untouched.
        if (input != null) findOfType(d.getWindow().getDecorView(), EditText.class).setText(input);
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fetched with a blocking call to check the server's copy, not what the screen shows.
     */
    private static Profile serverProfile() throws Exception {
        return App.getApi().settings().execute().body().getProfile().get(0);
    }

    @Test
    public void accountSettingsLoadAndSaveTheChangedFieldsBackToTheProfile() throws Exception {
        signIn("alice", "alice123");
        // Settings is reached from alice's own profile so that its result can be handed back to
        // that profile screen at the end.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("id", "2")).setup().get();
        profile.findViewById(R.id.redactBtn).performClick();
        Intent settings = shadowOf(profile).getNextStartedActivityForResult().intent;
        open(settings);

        assertEquals("1992-04-17", text(R.id.birthday));
        assertEquals("Санкт-Петербург", text(R.id.location));
        assertEquals("Люблю котиков", text(R.id.status));
        assertEquals(a.getString(R.string.email_accepted), text(R.id.emailTitle));
        assertEquals(a.getString(R.string.phone_accepted), text(R.id.phoneTitle));

        click(R.id.birthdayView);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1992, picker.getDatePicker().getYear());
        // DatePicker months count from 0, so 3 is April, matching the stored 1992-04-17.
        assertEquals(3, picker.getDatePicker().getMonth());
        assertEquals(17, picker.getDatePicker().getDayOfMonth());
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking 1990, month 0, day 5 displays 05.01.1990, while the server later stores
        // 1990-01-05.
        assertEquals("05.01.1990", text(R.id.birthday));

        click(R.id.locationView);
        // An empty location is ignored and the old city stays.
        answer("", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Санкт-Петербург", text(R.id.location));
        click(R.id.locationView);
        answer("Тверь", DialogInterface.BUTTON_POSITIVE);
        click(R.id.sexMale);

        // searchBtn saves: the screen finishes with RESULT_OK and a profile extra carrying the new
        // location. Meanwhile the server has the new sex, birthday and location and keeps the
        // untouched status.
        click(R.id.searchBtn);
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("Тверь", ((Profile) result.getParcelableExtra("profile")).getLocation());
        Profile saved = serverProfile();
        assertEquals("m", saved.getSex());
        assertEquals("1990-01-05", saved.getBirthday());
        assertEquals("Тверь", saved.getLocation());
        assertEquals("Люблю котиков", saved.getStatus());

        // The profile screen applies the returned profile directly.
        shadowOf(profile).receiveResult(settings, Activity.RESULT_OK, result);
        assertEquals("Тверь", ((TextView) profile.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void emailAndPhoneAreChangedAndConfirmedWithTheirCodes() throws Exception {
        signIn("reader1", "reader123");
        open(new Intent());
        assertEquals(a.getString(R.string.phone_not_specified), text(R.id.phoneTitle));

        click(R.id.emailView);
        // An empty email is refused with input_new_email, and the dialog stays open for another
        // try.
        AlertDialog d = answer("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.input_new_email), toast());
        assertTrue(d.isShowing());
        answer("bad", DialogInterface.BUTTON_POSITIVE);
        // "bad" closes the dialog with some other toast and leaves emailTitle at email_accepted,
        // so the address is unchanged.
        idleUntil(() -> !d.isShowing() && toast() != null && !toast().equals(a.getString(R.string.input_new_email)));
        assertEquals(a.getString(R.string.email_accepted), text(R.id.emailTitle));
        click(R.id.emailView);
        answer("reader1@new.test", DialogInterface.BUTTON_POSITIVE);
        // A valid new address switches the title to email_not_accepted, shows it, and reveals the
        // code field.
        idleUntil(() -> text(R.id.emailTitle).equals(a.getString(R.string.email_not_accepted)));
        assertEquals("reader1@new.test", text(R.id.email));
        assertEquals(a.getString(R.string.change_pass_key_body), toast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emailEdit).getVisibility());

        String first = server.lastCode("reader1");
        click(R.id.emailSend);
        idleUntil(() -> "Код успешно отправлен".equals(toast()));
        // Pressing emailSend with an empty field asks for a new code, which must differ from the
        // one issued before.
        assertFalse(first.equals(server.lastCode("reader1")));
        ((EditText) a.findViewById(R.id.emailEdit)).setText("999999");
        // Once the field holds text, the button label switches to send_accepted, so the next click
        // submits the code instead of asking for another.
        assertEquals(a.getString(R.string.send_accepted), text(R.id.emailSend));
        click(R.id.emailSend);
        idleUntil(() -> "Неверный код подтверждения".equals(toast()));
        ((EditText) a.findViewById(R.id.emailEdit)).setText(server.lastCode("reader1"));
        click(R.id.emailSend);
        idleUntil(() -> text(R.id.emailTitle).equals(a.getString(R.string.email_accepted)));
        assertEquals(View.GONE, a.findViewById(R.id.emailEdit).getVisibility());
        assertEquals("1", serverProfile().getEmailValidated());

        click(R.id.phoneView);
        AlertDialog phone = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findOfType(phone.getWindow().getDecorView(), EditText.class);
        field.setText("");
        // The phone field keeps a leading "+": clearing leaves "+", and typed digits get it
        // prefixed.
        assertEquals("+", field.getText().toString());
        field.setText("79005550011");
        assertEquals("+79005550011", field.getText().toString());
        phone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving a new number marks the phone not accepted until its code is confirmed below.
        idleUntil(() -> text(R.id.phoneTitle).equals(a.getString(R.string.phone_not_accepted)));
        assertEquals("+79005550011", text(R.id.phone));
        click(R.id.phoneSend);
        idleUntil(() -> "Код успешно отправлен".equals(toast()));
        ((EditText) a.findViewById(R.id.phoneEdit)).setText(server.lastCode("reader1"));
        click(R.id.phoneSend);
        idleUntil(() -> text(R.id.phoneTitle).equals(a.getString(R.string.phone_accepted)));
        assertEquals("1", serverProfile().getMobileValidated());
    }

    @Test
    public void passwordChangeChecksLengthsThenTheServer() throws Exception {
        signIn("bob", "bob12345");
        open(new Intent());
        EditText oldPass = a.findViewById(R.id.oldPasswordEdit), newPass = a.findViewById(R.id.newPasswordEdit);
        // Each row holds an old password, a new one and the expected toast. A three-character old
        // or new password is refused by length first, a wrong old password by the server, and the
        // last row succeeds.
        String[][] cases = {
                {"abc", "newpass1", a.getString(R.string.password_length_old)},
                {"bob12345", "123", a.getString(R.string.password_length_new)},
                {"wrongpass", "newpass1", "Неверный старый пароль"},
                {"bob12345", "newpass1", a.getString(R.string.password_sucessfuly_change)}};
        for (String[] c : cases) {
            oldPass.setText(c[0]);
            newPass.setText(c[1]);
            click(R.id.changePassword);
            // Each case waits for its own toast; since the toasts differ from row to row, the wait
            // cannot be ended by the previous one.
            idleUntil(() -> c[2].equals(toast()));
            assertEquals(c[2], toast());
        }
        // After the successful change the old-password field is cleared, and the new password
        // signs in.
        assertEquals("", oldPass.getText().toString());
        assertTrue(App.getApi().authUser("bob", "newpass1").execute().isSuccessful());
    }

    /**
     * Writes an 8×8 RGB image in the given format into the cache directory, or plain text bytes
     * when format is null, to produce a file that is not an image.
     */
    private File image(String name, String format) throws Exception {
        File f = new File(a.getCacheDir(), name);
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        img.setRGB(1, 1, 0xff0000);
        if (format == null) java.nio.file.Files.write(f.toPath(), "text".getBytes());
        else ImageIO.write(img, format, f);
        return f;
    }

    /** Taps the avatar or photo row, picks the gallery and returns the picked file. */
    private Intent pickFromGallery(int row, File picked) {
        click(row);
        // The negative button of the source dialog chooses the gallery, which must be started with
        // ACTION_PICK and request code 13.
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(13, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return pick.intent;
    }

    @Test
    public void avatarAndPhotoAreUploadedThroughGalleryAndCropAndDeleted() throws Exception {
        signIn("reader2", "reader123");
        open(new Intent());
        String oldAvatar = serverProfile().getAvatarUrl();

        pickFromGallery(R.id.avatarView, image("noext", null));
        // A file with no extension is refused with error_photo_type.
        assertEquals(a.getString(R.string.error_photo_type), toast());

        pickFromGallery(R.id.avatarView, image("a.gif", "gif"));
        // The gif avatar upload ends with a server toast, and the avatar URL then points under
        // /files/ and differs from before.
        idleUntil(() -> "Аватар обновлён".equals(toast()));
        String avatar = serverProfile().getAvatarUrl();
        assertFalse(avatar.equals(oldAvatar));
        assertTrue(avatar.contains("/files/"));

        pickFromGallery(R.id.photoView, image("p.png", "png"));
        // A photo from the gallery goes through cropping: the screen starts CropImageActivity for
        // a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri cropped = Uri.fromFile(image("cropped.png", "png"));
        // The crop result carries the separately written cropped.png as its result uri.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(image("p.png", "png")), cropped, null, new float[8], new Rect(0, 0, 8, 8), 0, new Rect(0, 0, 8, 8), 1)));
        idleUntil(() -> "Фотография обновлена".equals(toast()));
        assertTrue(serverProfile().getPhotoUrl().contains("/files/"));

        // a location typed before the photo is deleted is still saved afterwards
        click(R.id.locationView);
        answer("Тверь", DialogInterface.BUTTON_POSITIVE);
        click(R.id.photoView);
        // The neutral button deletes the photo; the server is polled until the URL is empty, and a
        // failed fetch counts as not yet.
        answer(null, DialogInterface.BUTTON_NEUTRAL);
        idleUntil(() -> {
            try {
                return serverProfile().getPhotoUrl().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("", serverProfile().getPhotoUrl());
        // Waits for the dialog to close before saving, so the click reaches the screen.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(R.id.searchBtn);
        idleUntil(a::isFinishing);
        assertEquals("Тверь", serverProfile().getLocation());
    }

    @Test
    public void settingsThatFailedToLoadAreNotSaved() throws Exception {
        signIn("reader2", "reader123");
        // Port 1 on the local host takes no connections, so the settings load fails. The finally
        // block restores the server URL and rebuilds the API whether or not the wait succeeds, so
        // later calls reach the test server.
        System.setProperty("yaplakal.server", "http://127.0.0.1:1/");
        App.rebuildApi(RuntimeEnvironment.getApplication());
        try {
            a = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
            idleUntil(() -> a.getString(R.string.loading_error).equals(toast()));
        } finally {
            System.setProperty("yaplakal.server", server.url());
            App.rebuildApi(RuntimeEnvironment.getApplication());
        }
        int toasts = ShadowToast.shownToastCount();
        click(R.id.searchBtn);
        // Saving after a failed load shows exactly one new toast, loading_error, and the screen
        // stays open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.loading_error), toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void deletingTheProfileAsksThePasswordAndSignsOut() throws Exception {
        signIn("reader3", "reader123");
        open(new Intent());
        click(R.id.deleteProfile);
        // The first dialog confirms the deletion, and the second takes the password.
        answer(null, DialogInterface.BUTTON_POSITIVE);
        answer("wrongpass", DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "Неверный пароль".equals(toast()));
        click(R.id.deleteProfile);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        answer("reader123", DialogInterface.BUTTON_POSITIVE);
        // The correct password signs the user out and starts MainActivity.
        idleUntil(() -> App.getUser_2() == null);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK; // CLEAR_TASK works only with NEW_TASK
        // Masking keeps only the two flags, so other flags on the intent do not affect the check.
        assertEquals(newTask, main.getFlags() & newTask);
        assertNull(App.getUser_2());
        // The deleted account can no longer sign in.
        assertFalse(App.getApi().authUser("reader3", "reader123").execute().isSuccessful());
    }
}
