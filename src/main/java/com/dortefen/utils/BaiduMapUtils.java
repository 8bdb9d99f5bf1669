package com.dortefen.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * Map marker icons: drawn from a view (laid out at its own size first, so the caller can read the
 * view's width and height afterwards) or from a drawable resource.
 */
public class BaiduMapUtils {

    public static BitmapDescriptor fromView(Context context, View view) {
        if (view == null) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return BitmapDescriptorFactory.fromView(view);
    }

    public static BitmapDescriptor fromResource(Context context, int resId) {
        if (context == null) {
            return null;
        }
        ImageView icon = new ImageView(context);
        icon.setImageResource(resId);
        return fromView(context, icon);
    }
}
