/*
 * Supplies the cells of a horizontal strip of default pictures. Each item becomes a square 64 dp
 * FrameLayout holding a Fresco SimpleDraweeView, and the frame's 2 dp padding shows its background
 * as a selection border. getView reuses a recycled FrameLayout when it gets one. It shows the
 * circle image path in preference to the plain one, and colors the border only for items flagged
 * as selected.
 */
package com.dortefen.hybrid.publish.singlepic.horazition;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单图选择页横向的默认图列表：每项显示图（有圆形图时显示圆形图），选中项带边框
 */
public class HorizationAdapter extends BaseAdapter {

    private final List<PicItem> mItems;
    private final Context mContext;

    public HorizationAdapter(List<PicItem> items, Context context) {
        // A null list becomes an empty one, so getCount returns 0; otherwise the caller's list is
        // held, not copied.
        mItems = items == null ? new ArrayList<PicItem>() : items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PicItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both sizes are recomputed on every call, and the cast truncates; for example, 64 dp at
        // density 2.75 gives 176 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, mContext.getResources().getDisplayMetrics());
        int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics());
        FrameLayout frame;
        SimpleDraweeView image;
        // A recycled view is reused only if it is a FrameLayout, and its child 0 is taken to be
        // the SimpleDraweeView added in the else branch.
        if (convertView instanceof FrameLayout) {
            frame = (FrameLayout) convertView;
            image = (SimpleDraweeView) frame.getChildAt(0);
        } else {
            frame = new FrameLayout(mContext);
            frame.setLayoutParams(new Gallery.LayoutParams(size, size));
            image = new SimpleDraweeView(mContext);
            frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        PicItem item = getItem(position);
        frame.setPadding(border, border, border, border);
        // Both branches set the background, so a recycled frame drops the border of the item it
        // showed before.
        frame.setBackgroundColor(item.isSeleted ? Color.parseColor("#FF552E") : Color.TRANSPARENT);
        // The circle image wins whenever it is non-empty; the plain imgPath is only the fallback.
        String uri = TextUtils.isEmpty(item.circleImgPath) ? item.imgPath : item.circleImgPath;
        if (!TextUtils.isEmpty(uri)) {
            image.setImageURI(uri);
        }
        return frame;
    }

    /**
     * 一张可选的默认图：picType 0 为服务端图片，1 为应用内置图片
     */
    public static class PicItem implements Serializable {
        public String fullPath;
        public String imgPath;
        public String circleImgPath;
        public int picType;
        /**
         * This flag alone decides whether getView paints the border color.
         */
        public boolean isSeleted;
    }
}
