package ru.galnozo.yaplakalcom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import androidx.core.content.FileProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.views.MainActivity;
import butterknife.internal.DebouncingOnClickListener;
import stubserver.ForumServer;

/** Runs each test class against its own stubs/server, as the start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static ForumServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ForumServer.start(0);
        server.writeTrustStore("target/stubserver-trust.jks");
        System.setProperty("javax.net.ssl.trustStore", "target/stubserver-trust.jks");
        System.setProperty("yaplakal.server", server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        System.clearProperty("yaplakal.server");
    }

    /** ButterKnife's click debounce is static; the looper reset between tests may drop its re-enable. */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Each test has a new app data folder, while FileProvider keeps the folders it saw first in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The first view of that type in the tree, the root included. */
    protected static <T extends View> T findOfType(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = findOfType(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /** Lets the main looper run until the condition holds (replies land there from OkHttp's threads). */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen once its splash has restored the session or let the guest in: the toolbar shows. */
    protected static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Signs in through the app's own API client, as AuthPresenter does on success. */
    protected static void signIn(String name, String password) throws Exception {
        App.updateUser(App.getApi().authUser(name, password).execute().body().getUser());
        SharedPrefUtil.userAuth(RuntimeEnvironment.getApplication());
    }
}
