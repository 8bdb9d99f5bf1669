/*
 * Shows a list of strings as single-line TextViews inside the MarqueeRecyclerView it extends,
 * using its own private adapter. Callers set text size, color, gravity, compound drawables and an
 * item click listener, then call setTextList. The first setTextList call creates and installs the
 * adapter, and later calls only notify it. The adapter reads the shared style fields when it
 * creates each item view. Style set after views exist therefore reaches only newly created views,
 * except text color, which is reapplied on every bind.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 单行滚入效果的多TextView
 */

public class SingleLineTextMarqueeView extends MarqueeRecyclerView {
    /**
     * Default size is 12 sp. setTextSize replaces both the unit and the value, which are passed
     * straight to TextView.setTextSize.
     */
    private int mTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    private int mTextSize = 12;
    private int mTextColor = Color.WHITE;
    private int mGravity = Gravity.CENTER;
    /**
     * Drawables for the four sides of every item, passed as they are to each created TextView; a
     * null leaves that side empty.
     */
    private Drawable left, top, right, bottom;
    private ItemClickListener mItemClickListener;
    private SLTAdapter sltAdapter;

    /**
     * The caller's list is held by reference. getItemCount treats null as empty, so no items show
     * before setTextList.
     */
    ArrayList<String> mTextList;

    public SingleLineTextMarqueeView(@NonNull Context context) {
        super(context);
    }

    public SingleLineTextMarqueeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleLineTextMarqueeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first call builds the adapter and hands it straight to the superclass, bypassing this
     * class's own setAdapter. Later calls only swap the list and trigger a full rebind.
     */
    public void setTextList(ArrayList<String> textList) {
        mTextList = textList;
        if (sltAdapter == null) {
            sltAdapter = new SLTAdapter();
            super.setAdapter(sltAdapter);
        } else {
            sltAdapter.notifyDataSetChanged();
        }
    }

    public void setTextSize(int unit, int size) {
        mTextSizeUnit = unit;
        mTextSize = size;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Any adapter passed from outside is ignored, so the adapter installed by setTextList stays in
     * place.
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {

    }

    private class SLTViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public SLTViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    interface ItemClickListener {
        void onItemClick(int position);
    }

    private class SLTAdapter extends RecyclerView.Adapter<SLTViewHolder> {

        public SLTAdapter() {
        }

        @NonNull
        @Override
        public SLTViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each item fills the parent in both directions, shows one line and ends in an
            // ellipsis when the text is too long.
            TextView itemView = new TextView(parent.getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            itemView.setTextSize(mTextSizeUnit, mTextSize);
            itemView.setTextColor(mTextColor);
            itemView.setGravity(mGravity);
            itemView.setMaxLines(1);
            itemView.setEllipsize(TextUtils.TruncateAt.END);
            itemView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            // The listener is checked when the view is created, so views made while it is null
            // never get a click handler, even if one is set later. A click reports
            // getCurrentPosition() from the marquee, not the holder's adapter position.
            if (mItemClickListener != null) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(getCurrentPosition());
                        }
                    }
                });
            }
            return new SLTViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SLTViewHolder holder, int position) {
            holder.textView.setText(mTextList.get(position));
            // Color is set again on every bind, so a later setTextColor call also reaches recycled
            // views.
            holder.textView.setTextColor(mTextColor);
        }

        @Override
        public int getItemCount() {
            return mTextList == null ? 0 : mTextList.size();
        }
    }

}
