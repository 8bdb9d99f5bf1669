/*
 * Base for sub-view controllers that hold a ViewController and reach context, controller stack,
 * view stack and action listener through it. Every lifecycle and action hook does nothing or
 * returns false until a subclass overrides it.
 */
package com.dortefen.car.carfilter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public abstract class SubViewController extends Controller implements OnControllerActionListener, Handler.Callback {
    
    protected ViewController mViewController;
    
    public Handler mHandler;

    public SubViewController(ViewController controller) {
        this.mViewController = controller;
        // Handler(Callback) binds to the creating thread's Looper, so construction must happen on
        // a thread that has one; messages arrive in handleMessage below.
        mHandler = new Handler(this);
    }
    
    public View createView() {
        return onCreateView();
    }
    
    public void onShow() {
        
    }
    
    public void onDestory() {
        
    }
    
    public void onPause() {
        
    }
    
    public void navigate(String url, Bundle bundle) {
        
    }
    
    public void refresh(Bundle bundle) {
        
    }
    
    public Context getContext() {
        return mViewController.getContext();
    }
    
    public ControllerStack getControllerStack() {
        return mViewController.getControllerStack();
    }
    
    public ViewStack getViewStack() {
        return mViewController.getViewStack();
    }
    
    public OnControllerActionListener getOnControllerActionListener() {
        return mViewController;
    }
    
    /**
     * False reports the action as not handled, so the caller may pass it on.
     */
    @Override
    public boolean onControllerAction(String action, Bundle bundle) {
        return false;
    }
    
    @Override
    public boolean onBack() {
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    public final class Messages {

        public static final int ONSHOW = 1;
    }

    /**
     * Returns true for every message, so the Handler's own handleMessage is never reached; only
     * ONSHOW does work, calling onShow on the Handler's thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Messages.ONSHOW:
                onShow();
                break;
            default:
                break;
        }
        return true;
    }
    
    public boolean backToUpViewByReturnKey() {
        return false;
    }

}
