package com.dortefen.car.carfilter;

import android.content.Context;
import android.os.Bundle;

/**
 * Owner of a filter's controller and view stacks; the sub-controllers it holds send their events
 * up to it, and it hands them on to its own listener.
 */
public abstract class ViewController extends Controller implements OnControllerActionListener {

    protected Context mContext;

    protected OnControllerActionListener mOnControllerActionListener;

    protected ViewStack mViewStack;

    protected ControllerStack mControllerStack;

    public ViewController(Context context, OnControllerActionListener actionListener) {
        mContext = context;
        mOnControllerActionListener = actionListener;
    }

    public Context getContext() {
        return mContext;
    }

    public ControllerStack getControllerStack() {
        return mControllerStack;
    }

    public ViewStack getViewStack() {
        return mViewStack;
    }

    /**
     * Builds the controller the arguments ask for and pushes it.
     */
    public abstract void navigate(Bundle arguments, boolean animated, boolean hasParent);

    public abstract void showView();

    /**
     * True when the controller on top of the stack takes the return key (e.g. the side brand
     * panel), so back steps back inside the filter instead of leaving the page.
     */
    public boolean backToUpViewByReturnKey() {
        SubViewController top = mControllerStack == null ? null : mControllerStack.peekController();
        return top != null && top.backToUpViewByReturnKey();
    }

    /**
     * Back closes the top level of a stack of more than one.
     */
    @Override
    public boolean onBack() {
        if (mControllerStack != null && mControllerStack.getStackSize() > 1) {
            return mControllerStack.popController();
        }
        return false;
    }
}
