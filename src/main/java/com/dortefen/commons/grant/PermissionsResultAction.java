/*
 * Tracks which asked permissions still await a result and calls back once the outcome is settled.
 * registerPermissions puts the asked names into a set, and each onResult call removes one name. A
 * grant calls onGranted only when that removal leaves the set empty; a denial calls onDenied at
 * once. A NOT_FOUND result acts as a grant or a denial as shouldIgnorePermissionNotFound decides.
 * Callbacks reach the main looper, and the boolean result tells the caller whether the action has
 * finished.
 */
package com.dortefen.commons.grant;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Callback of a runtime permission request: {@link #onGranted()} once every asked permission is
 * granted, {@link #onDenied(String)} with the first denied one.
 */
public abstract class PermissionsResultAction {
    /**
     * Names still waiting for a result; being a set, a name registered twice needs only one result
     * to clear.
     */
    private final Set<String> mPermissions = new HashSet<>(1);
    private final Looper mLooper = Looper.getMainLooper();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * Whether a permission that the system does not know (e.g. one of a newer platform) counts as
     * granted.
     */
    public synchronized boolean shouldIgnorePermissionNotFound(String permission) {
        return true;
    }

    /**
     * Records one result. Returns true once the action is done (all granted, or one denied).
     */
    protected final synchronized boolean onResult(final String permission, int result) {
        // Any value other than PERMISSION_GRANTED becomes DENIED, so this overload never produces
        // NOT_FOUND.
        if (result == PackageManager.PERMISSION_GRANTED) {
            return onResult(permission, Permissions.GRANTED);
        }
        return onResult(permission, Permissions.DENIED);
    }

    protected final synchronized boolean onResult(final String permission, Permissions result) {
        // Removal comes first so that the last grant leaves the set empty; removing a name that
        // was never registered changes nothing.
        mPermissions.remove(permission);
        if (result == Permissions.GRANTED) {
            if (mPermissions.isEmpty()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onGranted();
                    }
                });
                return true;
            }
        } else if (result == Permissions.DENIED) {
            // The first denial ends the action without waiting for the others, whose names stay in
            // the set.
            post(new Runnable() {
                @Override
                public void run() {
                    onDenied(permission);
                }
            });
            return true;
        } else if (result == Permissions.NOT_FOUND) {
            // When ignored, NOT_FOUND counts exactly like a grant, including the wait for the set
            // to empty.
            if (shouldIgnorePermissionNotFound(permission)) {
                if (mPermissions.isEmpty()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onGranted();
                        }
                    });
                    return true;
                }
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        onDenied(permission);
                    }
                });
                return true;
            }
        }
        // Not finished yet, e.g. A and B registered and A granted leaves B pending, so this
        // returns false.
        return false;
    }

    protected final synchronized void registerPermissions(String[] perms) {
        Collections.addAll(mPermissions, perms);
    }

    private void post(Runnable r) {
        // On the main thread the callback runs inline, before onResult returns; elsewhere it is
        // posted to a main-looper handler.
        if (Looper.myLooper() == mLooper) {
            r.run();
        } else {
            new Handler(mLooper).post(r);
        }
    }

    enum Permissions {
        GRANTED, DENIED, NOT_FOUND
    }
}
