package com.dortefen.tribe.facial.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The panel that takes the soft keyboard's place (e.g. the facial panel): it is given the
 * keyboard's height so switching between the two leaves the input where it is.
 */
public class KPSwitchPaneConstraintLayout extends ConstraintLayout {

    public KPSwitchPaneConstraintLayout(Context context) {
        super(context);
    }

    public KPSwitchPaneConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPaneConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the panel's height to the keyboard height just measured.
     */
    public void refreshHeight(int keyboardHeight) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (keyboardHeight <= 0 || lp == null || lp.height == keyboardHeight) {
            return;
        }
        lp.height = keyboardHeight;
        requestLayout();
    }
}
