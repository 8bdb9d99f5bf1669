// Stand-in for Play Core's com.google.android.play.core.tasks.OnFailureListener (Qigsaw's copy of Play Core):
// called with a task's exception when it fails.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
