/*
 * Blends the title's text colour between the selected and normal colours, using the fractions of
 * page-scroll progress and the colours held by the superclass. The selected and deselected
 * callbacks are empty, so the colour changes only through leaving and entering.
 */
package com.dortefen.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import com.dortefen.magicindicator.buildins.ArgbEvaluatorHolder;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // At leavePercent 0 the text keeps the selected colour, and at 1 it reaches the normal
        // colour. onEnter runs the same blend the other way.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }
}
