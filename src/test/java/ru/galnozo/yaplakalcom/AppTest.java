/*
 * Drives the app's networking against servers that fail, rather than against the stub forum. The
 * first test replaces the default uncaught-exception handler with a collector and points the API
 * at a port that first drops connections and then refuses them. It checks the error toast, the
 * missing user and, through the app's own client, the timeout dialog. Its finally block restores
 * the handler, the server property and the API, so later tests in the class reach the stub again.
 * The second test ends the session on the server and counts unauthorized replies until the app
 * clears the user and calls exit, which a replaced SecurityManager turns into an exception.
 */
package ru.galnozo.yaplakalcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.views.MainActivity;

public class AppTest extends ServerTest {

    /** The client App.rebuildApi built (inside the Retrofit proxy). */
    private static OkHttpClient client() throws Exception {
        // Retrofit's create() returns a dynamic proxy whose handler is an inner class of Retrofit.
        // Its synthetic this$0 field holds the enclosing Retrofit, whose callFactory is the
        // OkHttpClient the app configured, interceptors included.
        Object handler = Proxy.getInvocationHandler(App.getApi());
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        return (OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory();
    }

    @Test
    public void refusedConnectionShowsErrorsAndTimeoutShowsTheDialog() throws Exception {
        // Failures on OkHttp's callback threads would otherwise reach the runtime's handler
        // unseen; collecting them lets the test assert afterwards that none happened. The list is
        // copy-on-write because other threads add to it while the test thread reads it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // First a server that drops each connection after a moment, then nothing at all on that port.
        ServerSocket dropping = new ServerSocket(0);
        int dead = dropping.getLocalPort();
        // Accept loop: each client waits 500 ms and is then closed without a reply. The loop ends
        // when dropping.close() makes accept throw, which the catch swallows.
        new Thread(() -> {
            try {
                while (true) {
                    java.net.Socket c = dropping.accept();
                    Thread.sleep(500);
                    c.close();
                }
            } catch (Exception closed) {
            }
        }).start();
        try {
            signIn("alice", "alice123");
            // The saved sign-in flag set by signIn stays, while the in-memory user is cleared;
            // after the failed loads the user must still be null.
            App.updateUser(null);
            System.setProperty("yaplakal.server", "http://127.0.0.1:" + dead + "/");
            // The new base URL from the yaplakal.server property only takes effect once the API is
            // rebuilt, which is why the finally block rebuilds it again.
            App.rebuildApi(RuntimeEnvironment.getApplication());
            MainActivity a = mainScreen();
            idleUntil(() -> ShadowToast.showedToast(a.getString(R.string.loading_error)));
            assertNull(App.getUser_2());
            assertTrue(ShadowToast.showedToast(a.getString(R.string.loading_error)));
            assertEquals(a.getString(R.string.main_string), ((TextView) a.findViewById(R.id.toolbarTxt)).getText().toString());
            // From here the port refuses connections instead of dropping them, so the refresh
            // below takes the other failure path. The toast is reset so that the wait sees a fresh
            // one.
            dropping.close();
            ShadowToast.reset();
            ((ru.galnozo.yaplakalcom.fragments.FeedFragment) a.getSupportFragmentManager().findFragmentById(R.id.contentContainer)).onRefresh();
            idleUntil(() -> ShadowToast.showedToast(a.getString(R.string.loading_error)));
            assertTrue(ShadowToast.showedToast(a.getString(R.string.loading_error)));
            // Gives late callbacks time to reach the collector before checking that neither
            // failure crashed a thread.
            Thread.sleep(300);
            assertTrue(crashes.toString(), crashes.isEmpty());

            // A server that accepts and never answers: the read times out in the app's own client.
            try (ServerSocket silent = new ServerSocket(0)) {
                // newBuilder keeps the app's interceptors and only shortens the read timeout to
                // 300 ms. The connection sits unaccepted in the socket's backlog, so the request
                // connects and then receives no bytes.
                client().newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build()
                        .newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/feed/new").build()).execute();
                fail();
            } catch (SocketTimeoutException expected) {
            }
            // The timeout is reported on the main looper; draining it brings up the dialog.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(a.getString(R.string.error_timeout_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The positive button dismisses the dialog and opens the settings screen, which the
            // toolbar title confirms.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(a.getString(R.string.settings), ((TextView) a.findViewById(R.id.toolbarTxt)).getText().toString());
        } finally {
            // Restores the handler, the stub server's URL and the API so the remaining tests are
            // unaffected.
            Thread.setDefaultUncaughtExceptionHandler(old);
            System.setProperty("yaplakal.server", server.url());
            App.rebuildApi(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void fiveUnauthorizedRepliesAfterAYesSignOutAndRestart() throws Exception {
        // The first feed request runs with a live session.
        signIn("bob", "bob12345");
        App.getApi().loadFeedNew(null).execute();
        // The session ends on the server (signed out from elsewhere).
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "action/logout")
                .header("Cookie", "SID=" + App.getUser_2().getSID()).build()).execute()) {
            assertEquals(200, r.code());
        }
        // Four unauthorized replies: the user must survive them, so the sign-out only comes on the
        // fifth.
        for (int i = 0; i < 4; i++) App.getApi().loadFeedNew(null).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob", App.getUser_2().getName());

        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything so the test can keep running. checkExit turns
        // System.exit into a SecurityException carrying the status, so the JVM stays alive and the
        // test can catch it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The fifth unauthorized reply. The exit surfaces either from execute or from the
            // main-looper task that idling runs, and both sit inside this try.
            App.getApi().loadFeedNew(null).execute();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the process was not ended");
        } catch (SecurityException ended) {
            assertEquals("exit 0", ended.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Before exiting, the app cleared the user and the saved sign-in flag and queued a restart
        // of LaunchActivity with force set.
        assertNull(App.getUser_2());
        assertFalse(SharedPrefUtil.isUserAuth(RuntimeEnvironment.getApplication()));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("force", false));
    }
}
