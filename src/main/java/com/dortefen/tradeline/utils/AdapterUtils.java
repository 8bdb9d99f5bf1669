package com.dortefen.tradeline.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small view helpers of the list rows: tag labels drawn with a coloured border.
 */
public class AdapterUtils {

    private final Context mContext;

    public AdapterUtils(Context context) {
        mContext = context;
    }

    /**
     * Frames the tag in color (e.g. "#37acf4"); the text takes the same colour. A colour that does
     * not parse leaves the tag as it is.
     */
    public static void setBorder(TextView view, String color) {
        if (view == null || TextUtils.isEmpty(color)) {
            return;
        }
        int parsed;
        try {
            parsed = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setCornerRadius(2 * density);
        border.setStroke(Math.max(1, (int) (0.5f * density)), parsed);
        view.setBackground(border);
        view.setTextColor(parsed);
    }

    /**
     * A bordered tag showing text in color.
     */
    public static void setIcon(TextView view, String text, String color) {
        if (view == null) {
            return;
        }
        view.setText(text);
        setBorder(view, color);
    }

    /**
     * Sizes a list ad picture: the width of the screen less the row margins, a quarter as high.
     */
    public void initImageParams(Context context, ImageView image) {
        if (image == null) {
            return;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels - 2 * DisplayUtil.dip2px(context, 15);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, width / 4);
        } else {
            params.width = width;
            params.height = width / 4;
        }
        image.setLayoutParams(params);
    }

    public int dip2px(float dip) {
        return DisplayUtil.dip2px(mContext, dip);
    }
}
