package com.dortefen.car.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dortefen.car.carfilter.CarFilterTransitionDialog;

/**
 * The car filter dialog: the filter panel drops down from under the filter bar when shown and
 * slides back up before the dialog closes.
 */
public class FilterAnimInOutDialog extends CarFilterTransitionDialog {

    private static final long DURATION = 250;

    public FilterAnimInOutDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The panel the dialog shows. The caller adds it to the dialog's panel frame; the in and out
     * animations move that frame by its own height.
     */
    public void setDialogContentView(View view) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(DURATION);
        setBackgroundTransition(in, out);
    }
}
