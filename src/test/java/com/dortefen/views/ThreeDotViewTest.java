/*
 * Draws ThreeDotView into a bitmap with Robolectric's native graphics and samples the pixel at the
 * centre of the first dot. This checks that a colour set after construction is the one painted.
 * The xxhdpi qualifier fixes the density the view's sizes are computed under.
 */
package com.dortefen.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The dots are drawn in the colour last set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ThreeDotViewTest {

    @Test
    public void dotsTakeTheColourSetAfterConstruction() {
        ThreeDotView view = new ThreeDotView(RuntimeEnvironment.getApplication());
        view.setDotColor(Color.RED);
        // UNSPECIFIED specs let the view choose its own size, which then becomes the bitmap size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        view.draw(new Canvas(bitmap));

        // The first dot's centre lies at the horizontal padding plus half a dot, and the vertical
        // middle of the view. For example, padding 10 and dot size 12 give x = 16.
        int firstDotX = view.getPaddingLeftRight() + view.getDotSize() / 2;
        assertEquals(Color.RED, bitmap.getPixel(firstDotX, view.getHeight() / 2));
    }
}
