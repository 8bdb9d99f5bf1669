package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

/**
 * A ViewSwitcher whose views slide sideways: next comes in from the right, previous from the left.
 * It stops at its ends (no wrap-around): previous on the first view and next on the last stay put.
 */
public class ScrollerViewSwitcher extends ViewSwitcher {

    private long mDuration = 300;

    public ScrollerViewSwitcher(Context context) {
        super(context);
    }

    public ScrollerViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    private Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(mDuration);
        return animation;
    }

    @Override
    public void showNext() {
        if (getDisplayedChild() >= getChildCount() - 1) {
            return;
        }
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        super.showNext();
    }

    @Override
    public void showPrevious() {
        if (getDisplayedChild() <= 0) {
            return;
        }
        setInAnimation(slide(-1f, 0f));
        setOutAnimation(slide(0f, 1f));
        super.showPrevious();
    }
}
