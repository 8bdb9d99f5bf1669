package com.dortefen.mvp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Base presenter. Keeps the attached view and runs {@link ViewAction}s on the main thread against
 * it. Actions sent while no view is attached wait and run, in order, when a view attaches; after
 * onDestroy they are dropped.
 */
public abstract class MVPPresent<View extends IMVPView> implements IMVPPresent<View> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Queue<ViewAction<View>> mPending = new LinkedList<>();
    private View mView;
    private boolean mDestroyed;

    @Override
    public void onCreate() {
        mDestroyed = false;
    }

    @Override
    public void onAttachView(@NonNull View view) {
        mView = view;
        ViewAction<View> action;
        while ((action = mPending.poll()) != null) {
            action.call(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDetachView() {
        mView = null;
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        mView = null;
        mPending.clear();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The attached view, or null while none is attached.
     */
    protected View getView() {
        return mView;
    }

    protected void callView(final ViewAction<View> action) {
        if (action == null || mDestroyed) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runOrQueue(action);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runOrQueue(action);
                }
            });
        }
    }

    private void runOrQueue(ViewAction<View> action) {
        if (mDestroyed) {
            return;
        }
        if (mView != null) {
            action.call(mView);
        } else {
            mPending.offer(action);
        }
    }
}
