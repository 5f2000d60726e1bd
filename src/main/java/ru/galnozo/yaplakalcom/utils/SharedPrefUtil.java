/*
 * Static accessors over four private SharedPreferences files: the login flag, theme and display
 * options (which also hold the review flag), player and URL settings, and a dismissed-version
 * string. Each call opens its file by name and either reads one key with a default or writes one
 * key. Most writes use commit(), which writes synchronously; disableWarning uses apply().
 * isDarkThreme puts the auto-dark switch on top of the stored dark flag.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.galnozo.yaplakalcom.App;

public class SharedPrefUtil {

    private static final String STORE_STORE = "store";

    /**
     * Holds the keys dark, autodark, review, scale, hideToolbar and wideContent, so the review
     * flag lives alongside the display settings.
     */
    private static final String THREME_STORE = "threme";

    private static final String USER_STORE = "user";

    private static final String SET_STORE = "sets";

    public static boolean isUserAuth(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_STORE, Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install counts as logged out until userAuth
        // runs.
        return sharedPreferences.getBoolean("user", false);
    }

    public static void userLogout(Context context) {
        // clear() drops every key in the user file, not only the "user" flag.
        context.getSharedPreferences(USER_STORE, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static boolean isDarkThreme(Context context) {
        // When auto-dark is on, the system setting decides and the stored "dark" value is ignored;
        // getDarkThreme reads that stored value without this check.
        if (isAutoDark(context))
            return App.isSystemDark(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("dark", false);
    }

    public static boolean isAutoDark(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("autodark", false);
    }

    public static void setAutoDark(Context context, boolean auto) {
        context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).edit().putBoolean("autodark", auto).commit();
    }

    public static boolean isDisableHDPlayer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SET_STORE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("hd", false);
    }

    public static boolean isAlternativeUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SET_STORE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("alterUrl", false);
    }

    public static boolean isReviewDone(Context context) {
        return context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).getBoolean("review", false);
    }

    public static void setReviewDone(Context context, boolean done) {
        context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).edit().putBoolean("review", done).commit();
    }

    public static int getFontScale(Context context) {
        // Returns 0 until saveFontScale has stored a value.
        return context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).getInt("scale", 0);
    }

    public static boolean isHideToolbar(Context context) {
        return context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).getBoolean("hideToolbar", false);
    }

    public static void setHideToolbar(Context context, boolean hide) {
        context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).edit().putBoolean("hideToolbar", hide).commit();
    }

    public static boolean getWideContent(Context context) {
        // Unlike the other flags, wide content defaults to true when nothing is stored.
        return context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).getBoolean("wideContent", true);
    }

    public static void setWideContent(Context context, boolean isWide) {
        context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).edit().putBoolean("wideContent", isWide).commit();
    }

    /**
     * Returns the raw stored flag, bypassing the auto-dark check that isDarkThreme applies.
     */
    public static boolean getDarkThreme(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("dark", false);
    }

    public static void userAuth(Context context) {
        context.getSharedPreferences(USER_STORE, Context.MODE_PRIVATE).edit().putBoolean("user", true).commit();
    }

    public static void setDarkThreme(Context context, boolean dark) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("dark", dark).commit();
    }

    public static void setDisableHDPlayer(Context context, boolean hd) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SET_STORE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("hd", hd).commit();
    }

    public static void setAlternativeUrl(Context context, boolean alt) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SET_STORE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("alterUrl", alt).commit();
    }

    public static void saveFontScale(Context context, int fontScale) {
        context.getSharedPreferences(THREME_STORE, Context.MODE_PRIVATE).edit().putInt("scale", fontScale).commit();
    }

    public static void disableWarning(Context context, String value) {
        // Stored asynchronously with apply(); warningLastVersion compares this string by exact
        // equality, so "2.14" and "2.140" count as different dismissals.
        context.getSharedPreferences(STORE_STORE, Context.MODE_PRIVATE).edit().putString("verDis", value).apply();
    }

    /**
     * Returns true when currentVersion is numerically above 2.136 and has not been dismissed. For
     * example, "2.140" gives true unless "2.140" was stored, and "2.100" gives false. The stored
     * value starts as "0.00".
     */
    public static boolean warningLastVersion(Context context, String currentVersion) {
        String value = context.getSharedPreferences(STORE_STORE, Context.MODE_PRIVATE).getString("verDis", "0.00");
        // An exact string match skips parsing altogether; "2.1360" still parses equal to 2.136 and
        // returns false through the comparison below.
        if ("2.136".equals(currentVersion)) return false;
        try {
            double newAppVersion = Double.valueOf("2.136");
            double lastAppVersion = Double.valueOf(currentVersion);
            if (value.equals(currentVersion)) return false;
            return newAppVersion < lastAppVersion;
        } catch (Exception e) {
            // Non-numeric versions cannot be compared, so a warning is given unless that exact
            // string was dismissed; "beta", for example, gives true until disableWarning("beta")
            // runs.
            return !value.equals(currentVersion);
        }
    }
}
