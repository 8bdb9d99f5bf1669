/*
 * An image view that drops to 60% opacity while pressed, by reacting to drawable state changes;
 * otherwise it behaves like its parent drawee view.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

/**
 * 按下时变暗的图片控件
 */
public class WubaPresseDraweeView extends WubaDraweeView {

    private static final float PRESSED_ALPHA = 0.6f;

    public WubaPresseDraweeView(Context context) {
        super(context);
    }

    public WubaPresseDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaPresseDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // This runs on every state change, so a release or a cancelled press restores full
        // opacity, and it overrides any alpha set elsewhere.
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
