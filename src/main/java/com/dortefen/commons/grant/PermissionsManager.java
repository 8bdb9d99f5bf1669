/*
 * One shared instance keeps three kinds of state: the permissions the manifest requests, loaded
 * once; the permissions whose system dialog is open; and weak references to actions waiting for
 * answers. A request registers its action, then answers at once what it can: before Android M each
 * permission is reported from the manifest and grant state, and from M on undeclared and granted
 * ones are reported while only denied ones not already being asked go to the system. The answer
 * comes back through notifyPermissionsChange, which feeds each waiting action and clears the open
 * requests.
 */
package com.dortefen.commons.grant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dortefen.commons.log.LOGGER;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Asks for Android runtime permissions and hands the results to the waiting
 * {@link PermissionsResultAction}s. Pages pass their onRequestPermissionsResult on to
 * {@link #notifyPermissionsChange}.
 */
public class PermissionsManager {
    private static final String TAG = "PermissionsManager";
    public static final int REQUEST_CODE = 1;
    private static PermissionsManager sInstance;

    /**
     * A permission stays here from the system request until its answer arrives, so a second caller
     * waits for that answer instead of opening another dialog.
     */
    private final Set<String> mPendingRequests = new HashSet<>(1);
    private final Set<String> mPermissions = new HashSet<>(1);
    /**
     * Weak references let a page's action be collected; cleared entries are dropped later.
     */
    private final List<WeakReference<PermissionsResultAction>> mPendingActions = new ArrayList<>(1);

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    private PermissionsManager() {
    }

    private synchronized void initializePermissionsMap(Context context) {
        // The set is loaded once; an app that requests no permissions leaves it empty and repeats
        // the lookup on each request.
        if (!mPermissions.isEmpty() || context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    mPermissions.add(p);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(TAG, "permissions of package", e);
        }
    }

    private synchronized void addPendingAction(@NonNull String[] permissions, @Nullable PermissionsResultAction action) {
        if (action == null) {
            return;
        }
        action.registerPermissions(permissions);
        // The same action registered twice is held twice.
        mPendingActions.add(new WeakReference<>(action));
    }

    private synchronized void removePendingAction(@Nullable PermissionsResultAction action) {
        for (Iterator<WeakReference<PermissionsResultAction>> it = mPendingActions.iterator(); it.hasNext(); ) {
            PermissionsResultAction a = it.next().get();
            // Matches by identity and also drops collected entries, so a null action removes only
            // those.
            if (a == action || a == null) {
                it.remove();
            }
        }
    }

    public synchronized boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized boolean hasAllPermissions(@Nullable Context context, @NonNull String[] permissions) {
        if (context == null) {
            return false;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(@Nullable Activity activity,
                                                                    @NonNull String[] permissions,
                                                                    @Nullable PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        initializePermissionsMap(activity);
        addPendingAction(permissions, action);
        // Before Android M permissions are settled at install, so each one is answered here
        // without any dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doPermissionWorkBeforeAndroidM(activity, permissions, action);
        } else {
            List<String> permList = getPermissionsListToRequest(activity, permissions, action);
            if (permList.isEmpty()) {
                // Nothing to ask: the action is dropped unless one of its permissions is still in
                // an open dialog, e.g. A asks for CAMERA and the dialog opens, then B asks for
                // CAMERA; B is kept and gets that dialog's answer.
                if (!hasPendingRequest(permissions)) {
                    removePendingAction(action);
                }
            } else {
                String[] permsToRequest = permList.toArray(new String[0]);
                // Marked pending before the dialog opens, so a call that arrives meanwhile does
                // not ask again.
                mPendingRequests.addAll(permList);
                ActivityCompat.requestPermissions(activity, permsToRequest, REQUEST_CODE);
            }
        }
    }

    public synchronized void requestPermissionsIfNecessaryForResult(@NonNull Fragment fragment,
                                                                    @NonNull String[] permissions,
                                                                    @Nullable PermissionsResultAction action) {
        // A fragment not attached to an activity gets no request and its action is not registered.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        initializePermissionsMap(activity);
        addPendingAction(permissions, action);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            doPermissionWorkBeforeAndroidM(activity, permissions, action);
        } else {
            List<String> permList = getPermissionsListToRequest(activity, permissions, action);
            if (permList.isEmpty()) {
                if (!hasPendingRequest(permissions)) {
                    removePendingAction(action);
                }
            } else {
                String[] permsToRequest = permList.toArray(new String[0]);
                mPendingRequests.addAll(permList);
                // The fragment's own request routes the answer to the fragment's result callback.
                fragment.requestPermissions(permsToRequest, REQUEST_CODE);
            }
        }
    }

    /**
     * Hands the results of a request on to the waiting actions.
     */
    public synchronized void notifyPermissionsChange(@Nullable Activity activity, @NonNull String[] permissions, @NonNull int[] results) {
        // Mismatched arrays are walked only as far as the shorter one.
        int size = Math.min(permissions.length, results.length);
        // An action's answer may ask for another permission or drop a request, so the walk goes over a copy
        for (WeakReference<PermissionsResultAction> ref : new ArrayList<>(mPendingActions)) {
            PermissionsResultAction action = ref.get();
            // Each action gets the answers in order until it returns true; the contains check
            // stops early when its entry was removed while it was answering. A collected action is
            // dropped at its first answer.
            for (int n = 0; n < size && mPendingActions.contains(ref); n++) {
                if (action == null || action.onResult(permissions[n], results[n])) {
                    mPendingActions.remove(ref);
                    break;
                }
            }
        }
        // Open requests are cleared only after every action has been told.
        for (int n = 0; n < size; n++) {
            mPendingRequests.remove(permissions[n]);
        }
    }

    public synchronized void notifyPermissionsChange(@NonNull String[] permissions, @NonNull int[] results) {
        notifyPermissionsChange(null, permissions, results);
    }

    /**
     * Also drops entries whose action was collected.
     */
    public synchronized void unregisterRequestAction(@Nullable PermissionsResultAction action) {
        removePendingAction(action);
    }

    /**
     * Opens the app's page in the system settings, where the user can grant what was refused.
     */
    public void startAppSettings(@Nullable Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" data picks this app's page in settings.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Errors such as no app handling the intent are logged, not thrown.
            context.startActivity(intent);
        } catch (Exception e) {
            LOGGER.e(TAG, "startAppSettings", e);
        }
    }

    private void doPermissionWorkBeforeAndroidM(@NonNull Activity activity, @NonNull String[] permissions,
                                                @Nullable PermissionsResultAction action) {
        for (String perm : permissions) {
            if (action != null) {
                // A permission missing from the manifest is reported as not found whatever its
                // grant state.
                if (!mPermissions.contains(perm)) {
                    action.onResult(perm, PermissionsResultAction.Permissions.NOT_FOUND);
                } else if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    action.onResult(perm, PermissionsResultAction.Permissions.DENIED);
                } else {
                    action.onResult(perm, PermissionsResultAction.Permissions.GRANTED);
                }
            }
        }
    }

    /**
     * True when any of the permissions is in an open dialog.
     */
    private boolean hasPendingRequest(@NonNull String[] permissions) {
        for (String perm : permissions) {
            if (mPendingRequests.contains(perm)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private List<String> getPermissionsListToRequest(@NonNull Activity activity, @NonNull String[] permissions,
                                                     @Nullable PermissionsResultAction action) {
        List<String> permList = new ArrayList<>(permissions.length);
        for (String perm : permissions) {
            // Undeclared ones are reported at once as not found, and granted ones as granted;
            // denied ones already in an open dialog are left silent, since that dialog's answer
            // reaches the action.
            if (!mPermissions.contains(perm)) {
                if (action != null) {
                    action.onResult(perm, PermissionsResultAction.Permissions.NOT_FOUND);
                }
            } else if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                if (!mPendingRequests.contains(perm)) {
                    permList.add(perm);
                }
            } else if (action != null) {
                action.onResult(perm, PermissionsResultAction.Permissions.GRANTED);
            }
        }
        return permList;
    }
}
