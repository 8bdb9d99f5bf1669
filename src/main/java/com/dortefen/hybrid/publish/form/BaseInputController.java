/*
 * Base for bottom-sheet input dialogs: the constructor builds a TransitionDialog that slides in
 * and out from the bottom, inflates the subclass's layout and then hands the dialog to the
 * subclass's bindView. Subclasses supply the layout and view binding, fill the dialog in show, and
 * report a typed result through the callback set with setResponseCallback.
 */
package com.dortefen.hybrid.publish.form;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.hybrid.R;
import com.dortefen.views.TransitionDialog;

/**
 * T is the bean that configures one show call and P is the result type passed to the callback.
 */
public abstract class BaseInputController<T extends ActionBean, P> {

    /**
     * Null until setResponseCallback is called.
     */
    protected ActionResponseCallback<P> mResponseCallback;
    protected TransitionDialog mDialog;
    protected Context mContext;

    public interface ActionResponseCallback<R> {
        void onResult(R reslut);
    }

    public BaseInputController(Context context) {
        this.mContext = context;
        // initView calls the abstract getLayoutRes and bindView from here, so they run before the
        // subclass's own field initializers and constructor body. Any field a subclass gives an
        // initializer would overwrite what bindView set.
        initView();
    }


    public void setResponseCallback(ActionResponseCallback<P> mResponseCallback) {
        this.mResponseCallback = mResponseCallback;
    }

    public abstract int getLayoutRes();

    public abstract void bindView(TransitionDialog dialog);

    public abstract void show(T t);

    private void initView(){
        mDialog = new TransitionDialog(mContext,
                R.style.Theme_Dialog_Generic);
        Animation bottomInAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_in_bottom);
        Animation bottomOutAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_out_bottom);
        mDialog.setBackgroundTransition(bottomInAnim, bottomOutAnim);
        mDialog.setContentView(getLayoutRes());

        // Tapping the backdrop dismisses with the slide-out animation.
        mDialog.findViewById(R.id.TransitionDialogBackground)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mDialog.dismissOut();
                    }
                });
        // The content area gets its own no-op handler, so taps on it are handled there and do
        // nothing.
        mDialog.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        bindView(mDialog);
    }
}
