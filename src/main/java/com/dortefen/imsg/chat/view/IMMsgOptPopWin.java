/*
 * A PopupWindow built only through Builder. The builder collects the context, the labels, the
 * listener, the anchor message view and whether the message is one's own. build hands these to the
 * private constructor, which makes one text button per label. show then measures the bar and
 * places it against the anchor, and each button closes the bar before it calls the listener with
 * the anchor view, the tapped button and its index.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dortefen.im.R;

/**
 * The action bar shown over a long-pressed chat message ("复制", "删除", "撤回"…): one button per
 * action, above the message, at its right end for own messages and its left end for the other's.
 * A tap reports the action's position and closes the bar.
 */
public class IMMsgOptPopWin extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(View anchorView, View view, int position);
    }

    /**
     * The long-pressed message view: both the anchor for show and the first value handed to the
     * listener.
     */
    private final View mTargetView;
    private final boolean mSelfSending;

    private IMMsgOptPopWin(Builder builder) {
        super(builder.mContext);
        mTargetView = builder.mTargetView;
        mSelfSending = builder.mSelfSending;
        LinearLayout bar = new LinearLayout(builder.mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(ContextCompat.getColor(builder.mContext, R.color.im_opt_pop_bg));
        int padding = (int) (10 * builder.mContext.getResources().getDisplayMetrics().density);
        // Null labels give an empty bar instead of a crash.
        String[] data = builder.mData == null ? new String[0] : builder.mData;
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            final TextView item = new TextView(builder.mContext);
            item.setText(data[i]);
            item.setTextColor(ContextCompat.getColor(builder.mContext, R.color.im_opt_pop_text));
            item.setPadding(padding, padding / 2, padding, padding / 2);
            final OnItemClickListener listener = builder.mListener;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed first, so the bar is already gone when the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(mTargetView, item, position);
                    }
                }
            });
            bar.addView(item);
        }
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background drawable, so a tap outside
        // the bar or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Shows the bar above the target view; nothing without a target. */
    public void show() {
        // Without a window token the anchor is not attached, and showAtLocation would fail.
        if (mTargetView == null || mTargetView.getWindowToken() == null) {
            return;
        }
        View content = getContentView();
        // Measured without limits to learn the bar's natural size before it is shown.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        mTargetView.getLocationInWindow(location);
        // Own messages align the bar's right edge with the message's: an anchor at x 300 and 600
        // wide with a 400-wide bar gives x 500. Other messages align left edges.
        int x = mSelfSending ? location[0] + mTargetView.getWidth() - content.getMeasuredWidth() : location[0];
        int y = location[1] - content.getMeasuredHeight();
        // Clamped at 0, so for a message near the top the bar sits at the window's top edge and
        // may cover the message.
        showAtLocation(mTargetView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public static class Builder {
        private final Context mContext;
        private String[] mData;
        private OnItemClickListener mListener;
        private View mTargetView;
        private boolean mSelfSending;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setData(String[] data) {
            mData = data;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setTargetView(View targetView) {
            mTargetView = targetView;
            return this;
        }

        public Builder setSelfSending(boolean selfSending) {
            mSelfSending = selfSending;
            return this;
        }

        public IMMsgOptPopWin build() {
            return new IMMsgOptPopWin(this);
        }
    }
}
