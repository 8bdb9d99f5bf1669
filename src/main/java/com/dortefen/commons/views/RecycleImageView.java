/*
 * Skips drawing when the image is a bitmap drawable whose bitmap has been recycled, and otherwise
 * draws as a normal image view; the three constructors only pass their arguments to the parent.
 */
package com.dortefen.commons.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that survives a recycled bitmap: drawing one no longer fails, the picture is just
 * left out.
 */
public class RecycleImageView extends AppCompatImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        Drawable d = getDrawable();
        // Only bitmap drawables are checked: a null drawable or any other kind goes straight to
        // the parent's drawing.
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (b != null && b.isRecycled()) {
                // Returning before super.onDraw leaves the view blank for this frame instead of
                // drawing the recycled bitmap.
                return;
            }
        }
        super.onDraw(canvas);
    }
}
