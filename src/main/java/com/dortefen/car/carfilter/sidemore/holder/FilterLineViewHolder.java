/*
 * Finds the three cells of one option row, each with its container, icon and text view, and makes
 * one blank square drawable per cell, 10dp on each side. The four lists are filled in the same
 * order, so index i in each of them refers to the same cell. Colours and content are set by
 * whoever binds the row.
 */
package com.dortefen.car.carfilter.sidemore.holder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.R;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of three option cells of a grid filter section; each cell has its own colour square.
 */
public class FilterLineViewHolder extends RecyclerView.ViewHolder {

    /**
     * The three id arrays are parallel: entry i of each names a part of cell i, so they must keep
     * the same length and order.
     */
    private static final int[] CELL_IDS = {R.id.filter_more_cell_1, R.id.filter_more_cell_2, R.id.filter_more_cell_3};
    private static final int[] IMAGE_IDS = {R.id.filter_more_cell_icon_1, R.id.filter_more_cell_icon_2, R.id.filter_more_cell_icon_3};
    private static final int[] TEXT_IDS = {R.id.filter_more_cell_text_1, R.id.filter_more_cell_text_2, R.id.filter_more_cell_text_3};

    public List<View> mLayoutArray = new ArrayList<>();
    public List<ImageView> mImageViewArray = new ArrayList<>();
    public List<TextView> mTextViewArray = new ArrayList<>();
    /**
     * These squares are created without a colour and are not attached to any view here.
     */
    public List<GradientDrawable> mDrawableArray = new ArrayList<>();

    public FilterLineViewHolder(View itemView) {
        super(itemView);
        // Side length of each square in pixels, converted from 10dp for this screen.
        int side = DeviceInfoUtils.fromDipToPx(itemView.getContext(), 10);
        for (int i = 0; i < CELL_IDS.length; i++) {
            mLayoutArray.add(itemView.findViewById(CELL_IDS[i]));
            mImageViewArray.add((ImageView) itemView.findViewById(IMAGE_IDS[i]));
            mTextViewArray.add((TextView) itemView.findViewById(TEXT_IDS[i]));
            GradientDrawable square = new GradientDrawable();
            square.setShape(GradientDrawable.RECTANGLE);
            // setSize sets the intrinsic size, and setBounds sets the drawing rectangle that users
            // such as setCompoundDrawables need set in advance.
            square.setBounds(0, 0, side, side);
            square.setSize(side, side);
            mDrawableArray.add(square);
        }
    }
}
