// Stand-in for Play Core's com.google.android.play.core.splitinstall.SplitInstallManagerFactory (Qigsaw's copy):
// gives the process's split-install manager.
package com.google.android.play.core.splitinstall;

import android.content.Context;

public final class SplitInstallManagerFactory {

    private static SplitInstallManager instance;

    private SplitInstallManagerFactory() {
    }

    public static synchronized SplitInstallManager create(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new SplitInstallService(app != null ? app : context);
        }
        return instance;
    }
}
