/*
 * Drives the settings drawer of the main screen against the test server and checks which choices
 * stay on the device and which are sent to the server. openSettings lazily builds one MainActivity
 * held in a field, opens the drawer and clears any activities it started; sw then looks up
 * switches in that same activity. A signed-in reader changes every option; a guest sees only the
 * adult filter and is sent to sign in. The test sets the global night mode and puts it back at the
 * end.
 */
package ru.galnozo.yaplakalcom.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.interfaces.Api;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.views.AuthActivity;
import ru.galnozo.yaplakalcom.views.MainActivity;

public class SettingsFragmentTest extends ServerTest {

    /**
     * Shared by openSettings and sw; it is null until a test or openSettings builds the activity.
     */
    private MainActivity main;

    /**
     * Opens the settings drawer and returns switch3. For a signed-in user it waits until that
     * switch is visible, since it appears only after the user's options load; a guest does not
     * wait. Started activities are then drained so a later getNextStartedActivity sees only what
     * the test itself triggers.
     */
    private SwitchCompat openSettings(boolean user) {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settingsDrawerBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat offset = main.findViewById(R.id.switch3);
        if (user) idleUntil(() -> offset.getVisibility() == View.VISIBLE);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return offset;
    }

    private SwitchCompat sw(int id) {
        return main.findViewById(id);
    }

    private static JsonObject prefs() throws Exception {
        // Reads the options object from the server's settings reply; callers use it to check what
        // the switches sent.
        return App.getApi().getSettings().execute().body().getAsJsonObject().getAsJsonObject("options");
    }

    @Test
    public void appSettingsStoreLocalChoicesAndSendEachServerOption() throws Exception {
        signIn("reader4", "reader123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> SharedPrefUtil.isDisableHDPlayer(main)); // the feed stores the server's 0 as "HD allowed"
        // Sets the last of updateSettings's five parameters to 1 on the server before the screen
        // opens, so the screen reads that value when it loads.
        App.getApi().updateSettings(null, null, null, null, 1).execute();
        // The switch openSettings returns is clicked as well; together with the four clicks below,
        // the server should end with remember_post_offset, hide_viewed_topics and
        // disable_vertical_player at 1.
        openSettings(true).performClick();
        assertTrue(sw(R.id.switch5).isChecked());
        assertFalse(sw(R.id.switch4).isChecked());
        assertTrue(sw(R.id.switchHdPlayer).isChecked());
        assertFalse(SharedPrefUtil.isDisableHDPlayer(main)); // the player takes the HD file only while this flag is set
        // Each click flips one option. The HD switch goes from checked to unchecked, after which
        // the server stores disable_hd_player as 0 while the local flag turns true.
        for (int id : new int[]{R.id.switch4, R.id.switch5, R.id.switchVerticalPlayer, R.id.switchHdPlayer})
            sw(id).performClick();
        // Polls until all four options have arrived; any failed request or missing field counts as
        // not yet saved.
        idleUntil(() -> {
            try {
                JsonObject saved = prefs();
                return saved.get("disable_hd_player").getAsInt() == 0 && saved.get("disable_vertical_player").getAsInt() == 1
                        && saved.get("remember_post_offset").getAsInt() == 1 && saved.get("hide_viewed_topics").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject p = prefs();
        assertEquals(1, p.get("remember_post_offset").getAsInt());
        assertEquals(1, p.get("hide_viewed_topics").getAsInt());
        // switch5 started checked and was clicked, so hide_adult_content is expected to be 0.
        assertEquals(0, p.get("hide_adult_content").getAsInt());
        assertTrue(SharedPrefUtil.isDisableHDPlayer(main));
        // The wide-content switch is hidden for this user.
        assertEquals(View.GONE, main.findViewById(R.id.switchMainWideContent).getVisibility());

        // switch2 is a local choice only: it sets the hide-toolbar preference.
        sw(R.id.switch2).performClick();
        assertTrue(SharedPrefUtil.isHideToolbar(main));

        // The API is captured here so the next assertion can show that choosing a server builds a
        // new instance.
        Api api = App.getApi();
        main.findViewById(R.id.ruServerRadio).performClick();
        assertTrue(SharedPrefUtil.isAlternativeUrl(main));
        assertNotSame(api, App.getApi());
        main.findViewById(R.id.euServerRadio).performClick();
        assertFalse(SharedPrefUtil.isAlternativeUrl(main));

        // Writes 5000 bytes into the cache. 5000 / 1024 is about 4.88, which would be shown as 4,9
        // or 4.9 KB depending on the decimal separator.
        File junk = new File(main.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[5000]);
        TextView size = main.findViewById(R.id.cacheSize);
        main.findViewById(R.id.deleteCache).performClick();
        assertFalse(junk.exists());
        // After the cache is cleared, the size label must show neither form of 4.9.
        assertFalse(size.getText().toString().contains("4,9") || size.getText().toString().contains("4.9"));

        SwitchCompat dark = sw(R.id.switch1);
        // Turning on automatic dark mode disables the manual dark switch and restarts MainActivity
        // with FLAG_ACTIVITY_CLEAR_TASK.
        sw(R.id.autoDark).performClick();
        assertFalse(dark.isEnabled());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        sw(R.id.autoDark).performClick();
        assertTrue(dark.isEnabled());
        // With the automatic mode off again, the manual switch stores the dark-theme preference
        // and sets the default night mode to MODE_NIGHT_YES.
        dark.performClick();
        assertTrue(SharedPrefUtil.getDarkThreme(main));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is global to the process, so it is reset to follow the system for
        // the tests that run after this one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void aGuestSeesOnlyTheAdultFilterAndIsSentToSignIn() {
        // Signs out so the drawer opens in its guest state.
        App.updateUser(null);
        assertEquals(View.GONE, openSettings(false).getVisibility());
        SwitchCompat adult = sw(R.id.switch5);
        // For a guest the adult filter starts checked, and a click leaves it checked but starts
        // AuthActivity.
        assertTrue(adult.isChecked());
        adult.performClick();
        assertTrue(adult.isChecked());
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
