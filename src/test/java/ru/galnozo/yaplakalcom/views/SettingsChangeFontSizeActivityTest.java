/*
 * Drives the font-size settings screen under Robolectric, starting from the main screen's settings
 * drawer. A first visit moves the seek bar to the smallest size and then leaves by back, which
 * must give a cancelled result and keep the stored scale at 0. A second visit picks the largest
 * size, checks the preview's text sizes, saves and finishes. The main activity is then handed the
 * saved result by hand, and it must relaunch itself with a cleared task that shows the new size on
 * the restarted settings screen.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class SettingsChangeFontSizeActivityTest extends ServerTest {

    /**
     * Builds and sets up MainActivity, taps the settings drawer button and runs the posted tasks.
     * It then drains every intent already started, so later getNextStarted… calls see only
     * activities started after this point.
     */
    private static MainActivity openSettings(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.settingsDrawerBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /**
     * Converts sp to pixels with the activity's own display metrics, so the expected text sizes
     * follow the configured density.
     */
    private static float sp(Activity a, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, a.getResources().getDisplayMetrics());
    }

    private static SettingsChangeFontSizeActivity openFontSize(MainActivity main, ShadowActivity.IntentForResult[] started) {
        main.findViewById(R.id.changeScale).performClick();
        // The one-slot array carries the start request out, so the test can later hand that same
        // intent back to the main activity with the result.
        started[0] = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(SettingsChangeFontSizeActivity.class, started[0].intent).setup().get();
    }

    @Test
    public void theChosenFontSizeIsPreviewedSavedAndAppliedAfterTheRestart() {
        App.updateUser(null);
        MainActivity main = openSettings(new Intent());
        assertEquals("Обычный", ((TextView) main.findViewById(R.id.scale)).getText().toString());
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];

        SettingsChangeFontSizeActivity f = openFontSize(main, started);
        TextView size = f.findViewById(R.id.size), title = f.findViewById(R.id.postTitle), author = f.findViewById(R.id.auchorName);
        assertEquals("Обычный", size.getText().toString());
        ((SeekBar) f.findViewById(R.id.seekBar)).setProgress(0);
        assertEquals("Маленький", size.getText().toString());
        f.findViewById(R.id.backBtn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(f).getResultCode());
        // Back discarded the choice: although the label showed the small size, the stored scale is
        // still 0.
        assertEquals(0, SharedPrefUtil.getFontScale(f));

        f = openFontSize(main, started);
        ((SeekBar) f.findViewById(R.id.seekBar)).setProgress(3);
        size = f.findViewById(R.id.size);
        title = f.findViewById(R.id.postTitle);
        author = f.findViewById(R.id.auchorName);
        assertEquals("Огромный", size.getText().toString());
        // With progress 3 the preview title is 21 sp and the author name 18 sp, and saving stores
        // scale 6, as the following asserts check.
        assertEquals(sp(f, 21), title.getTextSize(), 0.01);
        assertEquals(sp(f, 18), author.getTextSize(), 0.01);
        f.findViewById(R.id.saveBtn).performClick();
        assertTrue(f.isFinishing());
        assertEquals(6, SharedPrefUtil.getFontScale(f));

        // The activities were built separately, so the result code the font screen set is passed
        // to the main activity by hand.
        shadowOf(main).receiveResult(started[0].intent, shadowOf(f).getResultCode(), null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity again = openSettings(restart);
        assertEquals("Огромный", ((TextView) again.findViewById(R.id.scale)).getText().toString());
        // A switch on the restarted settings screen is also drawn at 21 sp, so the saved scale
        // reaches views outside the preview.
        assertEquals(sp(again, 21), ((TextView) again.findViewById(R.id.switch1)).getTextSize(), 0.01);
    }
}
