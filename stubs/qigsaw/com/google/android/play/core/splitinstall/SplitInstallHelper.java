// Stand-in for SplitInstallHelper of Qigsaw's copy of Play Core (com.google.android.play.core.splitinstall): adds
// the resources of the installed splits to an activity's, service's or receiver's Resources. No split ships
// installed, so until one is installed this finds none and leaves the Resources as they are.
package com.google.android.play.core.splitinstall;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;

import com.iqiyi.android.qigsaw.core.Qigsaw;

public final class SplitInstallHelper {

    private SplitInstallHelper() {
    }

    public static void loadResources(Context context, Resources resources) {
        Qigsaw.loadInstalledSplitResources(resources);
    }

    public static void loadResources(Service service) {
        Qigsaw.loadInstalledSplitResources(service.getResources());
    }

    public static void loadResources(BroadcastReceiver receiver, Context context) {
        Qigsaw.loadInstalledSplitResources(context.getResources());
    }
}
