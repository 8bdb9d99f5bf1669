// Stand-in for Play Core's com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener (Qigsaw's
// copy): told each state change of an install session.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
