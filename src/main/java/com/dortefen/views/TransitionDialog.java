/*
 * A Dialog that plays an in animation on its content after show and an out animation before
 * dismissing. Both animations act on the view chosen by animatedView. The listener hears when the
 * in animation has ended, or at once when nothing can be animated, and may take back presses.
 * mDismissing blocks repeat dismissOut calls while the out animation runs, and show clears it.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * A dialog whose content slides in on show and out on {@link #dismissOut()}.
 */
public class TransitionDialog extends Dialog {

    public interface TransitionDialogListener {
        /** Return true when the back press has been handled. */
        boolean onTransitionDialogBack();

        /**
         * Called once the in animation ends, or straight after show when no animation can run.
         */
        void showAfterAnimation();
    }

    private Animation mInAnimation;
    private Animation mOutAnimation;
    private TransitionDialogListener mListener;
    /**
     * True from the start of the out animation until it ends.
     */
    private boolean mDismissing;

    public TransitionDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setBackgroundTransition(Animation in, Animation out) {
        mInAnimation = in;
        mOutAnimation = out;
    }

    public void setTransitionDialogListener(TransitionDialogListener listener) {
        mListener = listener;
    }

    /** The view the animations move: the inner panel of a full-screen background, else the whole content. */
    private View animatedView() {
        // Reads the window's content frame; before setContentView it has no child, and nothing is
        // animated.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return null;
        }
        View root = content.getChildAt(0);
        // With a root of id TransitionDialogBackground that has children, only its first child
        // moves, so the full-screen background stays put while the panel slides.
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0
                && root.getId() == com.dortefen.mainframe.R.id.TransitionDialogBackground) {
            return ((ViewGroup) root).getChildAt(0);
        }
        return root;
    }

    @Override
    public void show() {
        mDismissing = false;
        // super.show comes first so the content is attached and can be found and animated.
        super.show();
        View view = animatedView();
        if (mInAnimation != null && view != null) {
            // Setting a listener replaces any earlier one on the same Animation, so repeated shows
            // don't pile up callbacks.
            mInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mListener != null) {
                        mListener.showAfterAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(mInAnimation);
        } else if (mListener != null) {
            mListener.showAfterAnimation();
        }
    }

    /** Plays the out animation, then dismisses. */
    public void dismissOut() {
        // A second call during the out animation, or on a hidden dialog, does nothing.
        if (mDismissing || !isShowing()) {
            return;
        }
        View view = animatedView();
        // Without an out animation or a view to move, the dialog closes at once.
        if (mOutAnimation == null || view == null) {
            dismiss();
            return;
        }
        mDismissing = true;
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDismissing = false;
                // The dialog may already have been dismissed another way while the animation ran.
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(mOutAnimation);
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true keeps the dialog open; otherwise the normal back handling
        // runs.
        if (mListener != null && mListener.onTransitionDialogBack()) {
            return;
        }
        super.onBackPressed();
    }
}
