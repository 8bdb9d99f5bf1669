/*
 * Checks runtime permissions, asks the system for missing ones under one fixed request code, and
 * queues each caller's result action in mPending until the host activity passes the answer to
 * notifyPermissionsChange. One shared instance serves the app, and the request and notify methods
 * are synchronized on it so the queue is not changed by both at once. A queued entry is answered
 * and dropped only when the answered permissions include every permission it asked for. Entries
 * not covered by an answer stay queued for a later one.
 */
package com.dortefen.android.web.webview.grant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runtime permissions of the web layer: checks, requests whose answers come back through
 * {@link #notifyPermissionsChange}, and the app settings page.
 */
public class PermissionsManager {

    /**
     * notifyPermissionsChange never looks at a request code, so the host decides which permission
     * results it passes in.
     */
    private static final int REQUEST_CODE = 0x5E1;

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /** Told once all of its permissions are granted, or one is denied. */
    public interface PermissionsResultAction {
        void onGranted();

        void onDenied(String permission);
    }

    private static class Pending {
        final String[] permissions;
        final PermissionsResultAction action;

        Pending(String[] permissions, PermissionsResultAction action) {
            this.permissions = permissions;
            this.action = action;
        }
    }

    private final List<Pending> mPending = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted rather than throwing.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            // A null array counts as fully granted, so a request with it reports onGranted at
            // once.
            return true;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions not granted yet; the action is told at once when all are there. */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (hasAllPermissions(activity, permissions)) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // The entry is queued before the system request so the later answer can find it; each call
        // adds its own entry, even for the same permissions.
        mPending.add(new Pending(permissions, action));
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** Hands the answer of a permission request to the waiting actions. */
    public synchronized void notifyPermissionsChange(Activity activity, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        String denied = null;
        // Keeps the first answered permission that was not granted and stops at the shorter array;
        // for example {CAMERA, RECORD_AUDIO} with {GRANTED, DENIED} gives denied = RECORD_AUDIO.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
                break;
            }
        }
        Iterator<Pending> it = mPending.iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            if (!covers(permissions, pending.permissions)) {
                continue;
            }
            // Removing through the iterator keeps the loop valid while entries are dropped, and a
            // covered entry is dropped even when it has no action.
            it.remove();
            if (pending.action == null) {
                continue;
            }
            // The denied name comes from the whole answer, so one denial in it sends onDenied to
            // every covered entry; otherwise the entry's permissions are checked again against the
            // current state.
            if (denied == null && hasAllPermissions(activity, pending.permissions)) {
                pending.action.onGranted();
            } else {
                pending.action.onDenied(denied);
            }
        }
    }

    /**
     * True when every asked name appears among the answered names; an empty asked array gives
     * true.
     */
    private static boolean covers(String[] answered, String[] asked) {
        for (String a : asked) {
            boolean found = false;
            for (String b : answered) {
                if (a.equals(b)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public static void startAppSettings(Activity activity) {
        // Opens the system details page of this app, addressed by a "package" URI built from its
        // own package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
