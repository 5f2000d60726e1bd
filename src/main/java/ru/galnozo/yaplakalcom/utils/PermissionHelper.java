/*
 * Keeps one pending request in its fields. check stores the permission list and clears all three
 * callbacks, the on... calls set them, and run tests each permission against the host activity.
 * When some are missing it asks for only those, through the fragment when one was given so that
 * the result reaches that fragment. The answer comes back through onRequestPermissionsResult,
 * which picks exactly one callback.
 */
package ru.galnozo.yaplakalcom.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * check(perms).onSuccess(..).onDenied(..).onNeverAskAgain(..).run(): runs onSuccess when every
 * permission is held, otherwise asks for the missing ones. The host forwards its
 * onRequestPermissionsResult here; a refusal with "don't ask again" goes to onNeverAskAgain
 * (onDenied when that is not set), any other refusal to onDenied.
 */
public class PermissionHelper {

    /**
     * Results with any other code are ignored, so a host can forward every result here.
     */
    private static final int REQUEST_CODE = 7301;

    private final Activity activity;
    private final Fragment fragment;
    private String[] permissions = new String[0];
    private Runnable successListener;
    private Runnable deniedListener;
    private Runnable neverAskAgainListener;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PermissionHelper(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Activity getActivity() {
        // A detached fragment gives null, and run and startApplicationSettingsActivity then do
        // nothing.
        return activity != null ? activity : fragment.getActivity();
    }

    public PermissionHelper check(String... permissions) {
        // Because the callbacks are cleared here, they must be set after check and before run.
        this.permissions = permissions;
        successListener = null;
        deniedListener = null;
        neverAskAgainListener = null;
        return this;
    }

    public PermissionHelper onSuccess(Runnable listener) {
        successListener = listener;
        return this;
    }

    public PermissionHelper onDenied(Runnable listener) {
        deniedListener = listener;
        return this;
    }

    public PermissionHelper onNeverAskAgain(Runnable listener) {
        neverAskAgainListener = listener;
        return this;
    }

    public void run() {
        Activity host = getActivity();
        if (host == null)
            return;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(host, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // With an empty list, or everything already granted, onSuccess runs synchronously inside
        // run.
        if (missing.isEmpty()) {
            call(successListener);
        } else if (fragment != null) {
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(host, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request dialog is interrupted, calls no callback.
        if (requestCode != REQUEST_CODE || permissions == null || grantResults == null || permissions.length == 0)
            return;
        Activity host = getActivity();
        boolean neverAskAgain = false;
        boolean denied = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                // After a refusal, shouldShowRequestPermissionRationale is false when the user
                // chose not to be asked again.
                if (host != null && !ActivityCompat.shouldShowRequestPermissionRationale(host, permissions[i]))
                    neverAskAgain = true;
            }
        }
        // For example, with two permissions where one is granted and one is refused with "don't
        // ask again", denied and neverAskAgain are both true, so onNeverAskAgain runs if set,
        // otherwise onDenied.
        if (!denied)
            call(successListener);
        else if (neverAskAgain && neverAskAgainListener != null)
            call(neverAskAgainListener);
        else
            call(deniedListener);
    }

    public void startApplicationSettingsActivity() {
        Activity host = getActivity();
        if (host == null)
            return;
        // Opens this app's system details page, where permissions can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", host.getPackageName(), null));
        host.startActivity(intent);
    }

    private static void call(Runnable listener) {
        if (listener != null)
            listener.run();
    }
}
