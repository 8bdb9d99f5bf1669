/*
 * Base for camera models. Subclasses supply a layout, a size and an optional title. load inflates
 * the layout once, keeps it in mModelView, and on each call reattaches that same view to the given
 * container, replacing whatever the container held.
 */
package com.dortefen.car.camera.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCameraModel {

    public View mModelView;

    protected abstract int getLayoutId();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Returning 0 means the model has no title resource.
     */
    public int getTitleResId() {
        return 0;
    }

    public void load(Context context, ViewGroup parent) {
        if (mModelView == null) {
            mModelView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        }
        // Detaching from the previous parent is required because addView throws if the view still
        // has a parent.
        if (mModelView.getParent() != null) {
            ((ViewGroup)mModelView.getParent()).removeView(mModelView);
        }
        parent.removeAllViews();
        // These params are non-null because inflating against a parent without attaching creates
        // them from that parent.
        ViewGroup.LayoutParams params = mModelView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mModelView.setLayoutParams(params);
        parent.addView(mModelView);
    }
}
