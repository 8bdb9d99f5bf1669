/*
 * Sizes a single image view by writing a computed width and height into its existing layout
 * params. The bounds are computed once per constructor from the screen size: max width is screen
 * width minus 30dp, max height is half the screen height, and the default box is 80% of max width
 * at a 4:3 ratio. setImageRatio chooses the image's own size, the bounds or the default box, while
 * setDefaultSize applies the default box directly.
 */
package com.dortefen.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.utils.ScreenUtils;

/**
 * 帖子单图view
 */

public class TribeSingleDraweeView extends WubaDraweeView {

    private int defaultWidth = 0;

    private int defaultHeight = 0;

    /**
     * 最大允许的高度
     */
    private int maxHeight = 0;

    /**
     * 最小允许的高度
     */
    private int minHeight = 50;

    /**
     * 最大允许的宽度
     */
    private int maxWidth = 0;

    /**
     * 最小允许的宽度
     */
    private int minWidth = 50;

    public TribeSingleDraweeView(Context context) {
        super(context);
        initBoundary();
    }

    public TribeSingleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBoundary();
    }

    public TribeSingleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBoundary();
    }

    /**
     * Each constructor calls this, so the bounds reflect the screen at creation; if 30dp were 90px
     * on a 1080px-wide screen, maxWidth is 990, defaultWidth 792 and defaultHeight 594.
     */
    private void initBoundary() {
        final int screenWidth = ScreenUtils.getScreenWidth(getContext());
        final int screenHeight = ScreenUtils.getScreenHeight(getContext());

        maxWidth = screenWidth - ScreenUtils.dip2px(getContext(),30f);
        maxHeight = screenHeight / 2;  // 图片最大只能占屏幕的 1/2

        defaultWidth = (int) (0.8 * maxWidth);
        defaultHeight = (int) (0.75 * defaultWidth);

    }

    public void setImageRatio(int imageWidth, int imageHeight) {
        final int newWidth;
        final int newHeight;

        // A side of 50px or less falls back to the default box, so 40x300 gets 792x594 in the
        // example above.
        if (imageWidth <= minWidth || imageHeight <= minHeight) {
            newWidth = defaultWidth;
            newHeight = defaultHeight;
        } else if (imageWidth < maxWidth && imageHeight < maxHeight) {

            newWidth = imageWidth;
            newHeight = imageHeight;
        } else if (imageWidth >= maxWidth && imageHeight >= maxHeight) {
            newWidth = maxWidth;
            newHeight = maxHeight;
        } else {
            // 只有一边超出时，按超出的一边限制尺寸
            if (imageWidth > maxWidth) {
                // Only one side reaches its max here; the other dimension is taken from the
                // default box rather than scaled, so the aspect ratio is not kept.
                newWidth = maxWidth;
                newHeight = defaultHeight;
            } else if (imageHeight > maxHeight){
                newWidth = defaultWidth;
                newHeight = maxHeight;
            }else {
                // Reached only when the reaching side equals its max exactly, so the image keeps
                // its own size.
                newWidth = imageWidth;
                newHeight = imageHeight;
            }
        }
        updateSize(newWidth, newHeight);
    }

    public void setDefaultSize() {
        updateSize(defaultWidth, defaultHeight);
    }

    /**
     * Layout params must already exist, from inflation or an earlier setLayoutParams; otherwise
     * this throws NullPointerException.
     */
    private void updateSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

}
