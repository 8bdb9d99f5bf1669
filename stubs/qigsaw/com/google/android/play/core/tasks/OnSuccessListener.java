// Stand-in for Play Core's com.google.android.play.core.tasks.OnSuccessListener (Qigsaw's copy of Play Core):
// called with a task's result when it succeeds.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
