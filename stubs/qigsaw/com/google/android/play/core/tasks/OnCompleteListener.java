// Stand-in for Play Core's com.google.android.play.core.tasks.OnCompleteListener (Qigsaw's copy of Play Core):
// called with a task once it has succeeded or failed.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
