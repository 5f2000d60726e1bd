/*
 * Hides or shows the soft keyboard through the InputMethodManager; the Activity overload only
 * finds a view whose window token it can use and hands it to the View overload.
 */
package ru.galnozo.yaplakalcom.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /** Hides the keyboard of the activity's window, whichever view holds the focus. */
    public static void dismisKeyboard(Activity activity) {
        if (activity == null)
            return;
        View view = activity.getCurrentFocus();
        // The decor view carries the same window token, so hiding still works with nothing
        // focused.
        if (view == null)
            view = activity.getWindow().getDecorView();
        dismisKeyboard(activity, view);
    }

    public static void dismisKeyboard(Context context, View view) {
        if (context == null || view == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses the view and shows the keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null)
            return;
        // showSoftInput acts on the view with input focus, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
