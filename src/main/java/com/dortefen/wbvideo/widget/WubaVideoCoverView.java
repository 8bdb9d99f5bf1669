/*
 * Adds no behaviour: each of the three constructors passes its arguments unchanged to the
 * WubaDraweeView constructor of the same shape.
 */
package com.dortefen.wbvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

/**
 * The cover picture shown over a video before it plays.
 */
public class WubaVideoCoverView extends WubaDraweeView {

    public WubaVideoCoverView(Context context) {
        super(context);
    }

    public WubaVideoCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaVideoCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
