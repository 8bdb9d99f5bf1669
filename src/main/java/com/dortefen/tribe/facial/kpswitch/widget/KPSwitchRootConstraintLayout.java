/*
 * A ConstraintLayout root that gives each incoming measure size to KPSwitchRootLayoutHandler
 * before measuring its children. It exposes that handler's keyboard state and height to callers.
 */
package com.dortefen.tribe.facial.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.imsg.kpswitch.handler.KPSwitchRootLayoutHandler;

/**
 * Root of a page with a keyboard/panel switch: tells from its own measured height whether the
 * soft keyboard is open and how tall it is.
 */
public class KPSwitchRootConstraintLayout extends ConstraintLayout {

    /**
     * One handler per layout, created with the layout. The two getters below only delegate to it.
     */
    private final KPSwitchRootLayoutHandler mHandler = new KPSwitchRootLayoutHandler(this);

    public KPSwitchRootConstraintLayout(Context context) {
        super(context);
    }

    public KPSwitchRootConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchRootConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called before super.onMeasure, so the handler sees the size the parent offers for this
        // pass before any child is measured.
        mHandler.handleBeforeMeasure(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isKeyboardShowing() {
        return mHandler.isKeyboardShowing();
    }

    public int getKeyboardHeight() {
        return mHandler.getKeyboardHeight();
    }
}
