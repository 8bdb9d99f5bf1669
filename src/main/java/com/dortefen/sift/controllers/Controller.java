package com.dortefen.sift.controllers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A sift panel controller: builds its view and reports the user's choices to its
 * {@link OnControllerActionListener}.
 */
public abstract class Controller {

    protected final Context mContext;
    protected OnControllerActionListener mOnControllerActionListener;

    public Controller(Context context, OnControllerActionListener listener) {
        mContext = context;
        mOnControllerActionListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Builds and shows the controller's view.
     */
    public abstract View createView();

    /**
     * Hands an action to the listener; false when there is none or it did not consume it.
     */
    protected boolean notifyAction(String action, Bundle extras) {
        if (mOnControllerActionListener == null) {
            return false;
        }
        return mOnControllerActionListener.onControllerAction(this, action, extras);
    }
}
