/*
 * Feeds push messages to YaplakalFirebaseService as started intents and inspects the notifications
 * it posts, through Robolectric's notification shadow. A message list yields one notification per
 * message plus a summary under id 0. Each per-message notification opens ChatActivity for its
 * chat, and the summary opens the messages tab or, when there is one message, that chat. Malformed
 * data, a non-numeric badge and disabled notifications post nothing. The last test checks that the
 * push token reaches the server both for a restored session and for a form sign-in.
 */
package ru.galnozo.yaplakalcom.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;
import ru.galnozo.yaplakalcom.fragments.MessagesFragment;
import ru.galnozo.yaplakalcom.views.AuthActivity;
import ru.galnozo.yaplakalcom.views.ChatActivity;
import ru.galnozo.yaplakalcom.views.MainActivity;

public class YaplakalFirebaseServiceTest extends ServerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** Delivers a push message as the host does: a started service intent whose extras are the data pairs. */
    private void push(String badge, String messages) {
        Intent in = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, YaplakalFirebaseService.class).putExtra("messages", messages);
        if (badge != null) in.putExtra("badge", badge);
        // The assertions right after push rely on the service posting its notifications during
        // this call.
        Robolectric.buildService(YaplakalFirebaseService.class, in).create().startCommand(0, 1);
    }

    private Intent opens(int id) {
        Notification n = notifications.getNotification(id);
        // The intent saved inside the PendingIntent is what a tap on the notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void eachMessageOpensItsChatAndTheSummaryTheMessagesTab() throws Exception {
        push("3", "[{\"id\":\"2\",\"user_name\":\"alice\",\"message\":\"Привет\"},{\"id\":\"1\",\"user_name\":\"admin\",\"message\":\"Правила\"}]");
        // Two messages give ids 1 and 2 plus the summary at 0; the badge value 3 does not set the
        // count.
        assertEquals(3, notifications.size());
        for (int i = 1; i <= 2; i++) {
            String title = notifications.getNotification(i).extras.getString(Notification.EXTRA_TITLE);
            assertEquals(ChatActivity.class.getName(), opens(i).getComponent().getClassName());
            // The order of the two per-message ids is not assumed; each is matched to its chat
            // through its title.
            assertEquals(title.equals("alice") ? "2" : "1", opens(i).getStringExtra("id"));
        }
        assertNotEquals(opens(1).getStringExtra("id"), opens(2).getStringExtra("id"));
        // The summary text counts the messages in this push, two, not the badge.
        assertEquals("У вас 2 новых сообщения", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(manager.getNotificationChannel("yapl_24"));

        Intent summary = opens(0);
        assertEquals(MainActivity.class.getName(), summary.getComponent().getClassName());
        signIn("bob", "bob12345");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> c.get().findViewById(R.id.toolbar).getVisibility() == View.VISIBLE);
        // Delivered as a new intent to a running main screen, the summary switches the content to
        // MessagesFragment.
        c.newIntent(summary);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = c.get().getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        assertTrue(shown instanceof MessagesFragment);
    }

    @Test
    public void oneMessageOpensItsChatFromTheSummaryAndNothingShowsWhenOffOrMalformed() {
        push(null, "[{\"id\":\"2\",\"user_name\":\"alice\",\"message\":\"Привет\"}]");
        // A bare object, rather than an array, is also accepted as one message.
        push(null, "{\"id\":\"1\",\"user_name\":\"admin\",\"message\":\"Правила\"}");
        // Both pushes have the same shape yet leave only two notifications, so the second
        // overwrote ids 0 and 1, and both now open chat 1.
        assertEquals(2, notifications.size());
        assertEquals("1", opens(1).getStringExtra("id"));
        assertEquals(ChatActivity.class.getName(), opens(0).getComponent().getClassName());
        assertEquals("1", opens(0).getStringExtra("id"));

        manager.cancelAll();
        // These three pushes are each invalid in a different way: a non-numeric badge, a message
        // without a name and text, and an empty list.
        push("x", "[{\"id\":\"2\",\"user_name\":\"alice\",\"message\":\"Привет\"}]");
        push(null, "[{\"id\":\"2\"}]");
        push(null, "[]");
        assertEquals(0, notifications.size());
        // With notifications switched off, even a valid push posts nothing.
        notifications.setNotificationsEnabled(false);
        push("1", "[{\"id\":\"2\",\"user_name\":\"alice\",\"message\":\"Привет\"}]");
        assertEquals(0, notifications.size());
    }

    @Test
    public void theTokenIsSentOnStartAndAfterSignIn() throws Exception {
        // Both sign-in paths must register this same token value with the server.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        signIn("bob", "bob12345");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Starting the main screen with a restored session sends the token for that user.
        idleUntil(() -> token.equals(server.pushToken("bob")));
        assertEquals(token, server.pushToken("bob"));

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.loginEdit)).setText("alice");
        ((EditText) auth.findViewById(R.id.passEdit)).setText("alice123");
        // Signing in through the form sends the token for the new user and closes the screen.
        auth.findViewById(R.id.enterBtn).performClick();
        idleUntil(() -> token.equals(server.pushToken("alice")));
        assertEquals(token, server.pushToken("alice"));
        assertTrue(auth.isFinishing());
    }
}
