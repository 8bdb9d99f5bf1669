/*
 * Installs a LayoutInflater.Factory2 on an activity so that every tag named exactly ImageView
 * inflates as RecycleImageView. That is an AppCompatImageView whose onDraw catches and logs
 * runtime exceptions. Other tags go to the AppCompat delegate when the activity is an
 * AppCompatActivity; otherwise they fall back to the inflater's default creation.
 */
package com.dortefen.hybrid.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.LayoutInflaterCompat;

/**
 * 页面中的ImageView绘制已回收的Bitmap时会崩溃：在Activity的super.onCreate之前调用compact，
 * 布局中的ImageView换成绘制时捕获该异常的RecycleImageView，其余控件仍交给AppCompat创建。
 */
public class RecycleImageViewCompact {

    private static final String TAG = "RecycleImageViewCompact";

    public static void compact(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // An inflater accepts a factory only once, and setting a second one throws; if one is
        // already present, for example AppCompat's after super.onCreate, this call does nothing.
        if (inflater.getFactory2() != null || inflater.getFactory() != null) {
            return;
        }
        LayoutInflaterCompat.setFactory2(inflater, new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Only the bare tag matches; fully qualified names and AppCompatImageView tags are
                // created as usual.
                if ("ImageView".equals(name)) {
                    return new RecycleImageView(context, attrs);
                }
                if (activity instanceof AppCompatActivity) {
                    // This keeps AppCompat's substitution for other tags, which installing this
                    // factory would otherwise bypass.
                    return ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
                }
                // Returning null lets LayoutInflater create the view itself.
                return null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The older Factory entry point has no parent and reuses the same logic.
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    public static class RecycleImageView extends AppCompatImageView {

        public RecycleImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Catching RuntimeException covers any draw failure, not only recycled bitmaps; it is
            // logged and nothing is drawn for that frame.
            try {
                super.onDraw(canvas);
            } catch (RuntimeException e) {
                // "Canvas: trying to use a recycled bitmap": the frame is skipped instead of crashing.
                Log.e(TAG, "draw recycled bitmap", e);
            }
        }
    }
}
