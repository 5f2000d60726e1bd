/*
 * Checks that the launcher forwards a VIEW link to the main screen. The started MainActivity
 * intent carries the same data but no extras, so the force flag is not passed on, and the launcher
 * finishes. The main screen opened with that intent then has an API after three seconds of looper
 * time.
 */
package ru.galnozo.yaplakalcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import ru.galnozo.yaplakalcom.views.MainActivity;

public class LaunchActivityTest extends ServerTest {

    @Test
    public void launcherOpensTheMainScreenWithTheLinkButNotTheForceExtra() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://yaplakal.com/forum2/topic123.html"))
                .putExtra("force", true);
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(launch.getData(), next.getData());
        // All extras are dropped, force included, not just filtered.
        assertNull(next.getExtras());
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // idleFor advances the looper clock, so work posted with delays of up to three seconds
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(App.getApi() != null);
        main.finish();
    }
}
