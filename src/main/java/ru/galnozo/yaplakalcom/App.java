/*
 * Sets up process-wide state when the application starts and exposes it through static accessors:
 * the theme, the security provider, emoji support, a persistent cookie jar, a device id with its
 * MD5 digest, and the Retrofit Api. onCreate fills these fields, so getApi, getMd5 and clearCookie
 * depend on it having run first. rebuildApi replaces the Api and reads the base URL again on each
 * call. A response interceptor in that client watches the X-Authorized header. After enough "no"
 * replies while authorised, it posts handleDeAuth to the main thread, which wipes cookies and the
 * user and restarts the app through triggerRebirth. updateUser and the userLogIn flag record
 * whether a login happened in the current process.
 */
package ru.galnozo.yaplakalcom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.emoji2.bundled.BundledEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import ru.galnozo.yaplakalcom.interfaces.Api;
import ru.galnozo.yaplakalcom.models.UserSmall;
import ru.galnozo.yaplakalcom.network.DnsSelector;
import ru.galnozo.yaplakalcom.utils.HeaderAndParamManipulationInterceptor;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.network.Rest;

import unnamed.CustomizedExceptionHandler;

public class App extends Application {

    /**
     * Joined with udid as "key:udid" and hashed in onCreate to produce md5.
     */
    private final static String apiKey = "YOUR_API_KEY";

    /**
     * These static fields stay null until onCreate and rebuildApi assign them.
     */
    private static Api api;
    private static String appVersion = "";
    private static UserSmall user;
    private static String udid;
    private static String md5;
    /**
     * One jar is handed to every client that rebuildApi builds, so clearCookie empties the cookies
     * seen by the current Api.
     */
    private static ClearableCookieJar cookieJar;
    /**
     * Set to 1 by updateUser when the first non-null user arrives, and reset to 0 by loginSuccess.
     */
    private static int userLogIn; // 1 - залогинились в данном сеансе

    /**
     * Throws NullPointerException if called before onCreate has created the jar.
     */
    public static void clearCookie() {
        cookieJar.clear();
    }

    private void generateUdid() {
        udid = Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Api getApi() {
        return api;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * Builds a bare client with the given interceptors in array order, without the cookie jar, DNS
     * selector or timeouts that rebuildApi sets up; a null array gives a client with no added
     * interceptors.
     */
    public static OkHttpClient getClient(Interceptor... interceptors) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
        }

        return client.build();
    }

    public static String getMd5() {
        return md5;
    }

    public static String getUdid() {
        return udid;
    }

    public static UserSmall getUser_2() {
        return App.user;
    }

    /**
     * The order matters: the OkHttp cookie jar is cleared, then WebView cookies, then the user and
     * the saved login, and triggerRebirth goes last because it exits the process and nothing after
     * it would run.
     */
    private static void handleDeAuth(Context context) {
        clearCookie();

        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookies(b -> {});

        updateUser(null);
        SharedPrefUtil.userLogout(context);
        triggerRebirth(context);
    }

    /**
     * Play services failures are only logged, so startup continues on the platform's default
     * provider.
     */
    private void initializeSSLContext(Context context){
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            ProviderInstaller.installIfNeeded(context.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    public static boolean isLoginSuccess() {
        return userLogIn == 1;
    }

    public static boolean isSystemDark(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Clears the flag set by updateUser, so isLoginSuccess returns false until another
     * null-to-user transition.
     */
    public static void loginSuccess() {
        userLogIn = 0;
    }

    /**
     * Each digest byte is masked with 0xFF so negative bytes are not sign-extended, then
     * left-padded to two hex digits; e.g. byte 0x0A gives "a", which is padded to "0a", and the 16
     * bytes give 32 lowercase hex characters. Returns an empty string if MD5 is unavailable, and
     * throws on a null input.
     */
    public static String md5(String string){
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(string.getBytes());
            byte[] resultByte = messageDigest.digest();
            StringBuilder result = new StringBuilder();

            for (byte item : resultByte) {
                String zeroStr = Integer.toHexString(item & 0xFF);
                while (zeroStr.length() < 2) zeroStr = "0" + zeroStr;
                result.append(zeroStr);
            }

            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void rebuildApi(Context context) {
        String baseUrl = Utils.getCorrectRestUrl(context);
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        client.dns(new DnsSelector());
        // Application interceptors run in the order they are added, so header and parameter
        // changes are applied before the authorisation tracker below sees the request.
        client.addInterceptor(new HeaderAndParamManipulationInterceptor());
        client.addInterceptor(new Interceptor() {
            // This state lives in this interceptor instance, so each rebuildApi call starts again
            // with isAuth false and counter 0.
            private int counter = 0;
            private boolean isAuth = false;
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = null;
                Request request = chain.request();

                // Any URL containing "logout" resets the state, so the "no" replies that follow a
                // logout are not counted.
                if (request.url().toString().contains("logout")) {
                    this.isAuth = false;
                    this.counter = 0;
                }

                try {
                    response = chain.proceed(request);

                    // Checking the header name first keeps header() from returning null in the
                    // comparisons below; failed responses are not counted.
                    if (response.isSuccessful() && response.headers().names().contains("X-Authorized")) {
                        String xAuth = response.header("X-Authorized");

                        // Counting starts only after a "yes" has set isAuth. A "yes" while already
                        // authorised does not reset counter, so the five "no" replies need not be
                        // consecutive. For example, yes, no, no, yes, no, no, no reaches 5 and
                        // triggers the reset.
                        if (xAuth.equals("no") && this.isAuth) {
                            counter++;

                            // After several unauthorized replies in a row the session is reset
                            if (this.counter >= 5) {
                                this.isAuth = false;
                                this.counter = 0;

                                // The interceptor runs on an OkHttp thread, and handleDeAuth
                                // starts an activity, so the work is posted to the context's main
                                // looper.
                                new Handler(context.getMainLooper()).post(() -> handleDeAuth(context));
                            }
                        } else if (xAuth.equals("yes") && !this.isAuth) {
                            this.isAuth = true;
                            this.counter = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // The exception is rethrown after the broadcast, so the call fails. Timeouts on
                    // ping paths send no broadcast.
                    if (e instanceof SocketTimeoutException && !request.url().encodedPath().contains("action/ping")) {
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("ru.galnozo.yaplakalcom_APP_TIMEOUT"));
                    }
                    throw e;
                }

                return response;
            }
        });

        // Passing null disables the HTTP response cache. Each of the three 60-second limits
        // applies separately, and exceeding one surfaces as the SocketTimeoutException handled
        // above.
        client.cookieJar(cookieJar);
        client.cache(null);
        client.connectTimeout(60, TimeUnit.SECONDS);
        client.readTimeout(60, TimeUnit.SECONDS);
        client.writeTimeout(60, TimeUnit.SECONDS);

        // Retrofit tries converters in registration order, so Scalars handles String and primitive
        // bodies before Gson parses anything as JSON.
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client.build())
            .build();

        api = retrofit.create(Api.class);
    }

    /**
     * Clears the task and starts LaunchActivity with the "force" extra, finishes the calling
     * activity if one was passed, then exits the process, so code after the call never runs.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("force", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Runtime.getRuntime().exit(0);
    }

    public static void updateUser(UserSmall user) {
        // The flag changes only on a null-to-non-null transition; swapping one user for another or
        // for null leaves it as it was.
        if (App.user == null && user != null) {
            userLogIn = 1;
        }

        App.user = user;
    }

    @Override
    public void onCreate() {
        // Installed before super.onCreate, so crashes during the rest of startup also reach this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler("StackTraces"));

        super.onCreate();

        if (SharedPrefUtil.isDarkThreme(this)) {
            this.setTheme(R.style.AppThemeDark);
        } else {
            this.setTheme(R.style.AppThemeLight);
        }

        // Done before the Api is built, so the first request uses the updated provider when
        // installation succeeds.
        this.initializeSSLContext(this);

        BundledEmojiCompatConfig config=
                new BundledEmojiCompatConfig(this);

        // setReplaceAll renders all emoji with the bundled font, and LOAD_STRATEGY_MANUAL leaves
        // the metadata unloaded until EmojiCompat's load() is called.
        config.setReplaceAll(true)
                .setMetadataLoadStrategy(EmojiCompat.LOAD_STRATEGY_MANUAL);

        EmojiCompat.init(config);

        // Must exist before rebuildApi, which passes it to the client builder.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this));

        // udid is needed before md5, because md5 hashes "apiKey:udid"; e.g. key "k" and udid "abc"
        // hash the string "k:abc".
        this.generateUdid();
        appVersion = "2.136";
        md5 = App.md5(String.format("%s:%s", App.apiKey, udid));
        // Built last, so the client receives the cookie jar created above.
        rebuildApi(this.getApplicationContext());
        Rest.createInstance();
    }
}
