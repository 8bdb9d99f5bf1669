package com.dortefen.homepage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The tribe's vertically centred image span made from a bitmap (the topic icon before a feed
 * card's text).
 */
public class VerticalImageSpan extends com.dortefen.tribe.view.VerticalImageSpan {

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(bounded(new BitmapDrawable(context.getResources(), bitmap)));
    }

    private static Drawable bounded(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
