/*
 * The popup is built once: an up arrow, a white panel (title, reason list, confirm button) and a
 * down arrow, stacked vertically. Each show rebuilds the reason list and clears the picks. It then
 * measures the content at the popup's width to choose below or above the anchor, and makes only
 * the arrow on the anchor's side visible. Reason clicks and the confirm button share mPicked.
 */
package com.dortefen.homepage.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.mainframe.R;

import org.json.JSONArray;

/**
 * The "not interested" popup of a feed card: the reasons to pick (any number) and the confirm
 * button, shown below the tapped icon when it fits on screen, else above it. Confirm hands the
 * picked reasons on; with none picked the button reads "not interested" and isEmpty is true.
 */
public class UninterestPopWindow extends PopupWindow {

    public interface OnConfirmButtonClickListener {
        /**
         * reasons is the popup's own mPicked array, not a copy.
         */
        void onConfirmButtonClick(JSONArray reasons, boolean isEmpty);
    }

    private final Activity mActivity;
    private final LinearLayout mContent;
    private final LinearLayout mReasonLayout;
    private final TextView mConfirmButton;
    private final View mArrowUp;
    private final View mArrowDown;
    /**
     * With mShownBelow, these two flags choose at most one visible arrow; when this is false, both
     * arrows are GONE.
     */
    private boolean mShowArrow = true;
    private boolean mShownBelow = true;
    private OnConfirmButtonClickListener mListener;
    /**
     * Holds the picked reason texts in tap order. The next show empties this same array in place.
     */
    private final JSONArray mPicked = new JSONArray();

    public UninterestPopWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.VERTICAL);

        // The top arrow points up at the anchor and shows only when the popup sits below it.
        mArrowUp = arrow();
        mContent.addView(mArrowUp);

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(12), dp(12), dp(12), dp(12));
        panel.setBackground(rounded(Color.WHITE));
        TextView title = new TextView(activity);
        title.setText(R.string.home_feed_uninterest_title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        panel.addView(title);
        mReasonLayout = new LinearLayout(activity);
        mReasonLayout.setOrientation(LinearLayout.VERTICAL);
        panel.addView(mReasonLayout);
        mConfirmButton = new TextView(activity);
        mConfirmButton.setGravity(Gravity.CENTER);
        mConfirmButton.setTextColor(Color.WHITE);
        mConfirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mConfirmButton.setBackground(rounded(Color.parseColor("#FF552E")));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36));
        buttonParams.topMargin = dp(10);
        panel.addView(mConfirmButton, buttonParams);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the listener runs.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmButtonClick(mPicked, mPicked.length() == 0);
                }
            }
        });
        mContent.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mArrowDown = arrow();
        mContent.addView(mArrowDown);

        setContentView(mContent);
        // The popup is 30dp narrower than the screen: 1080 px at density 3 gives 1080 - 90 = 990
        // px.
        setWidth(activity.getResources().getDisplayMetrics().widthPixels - dp(30));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and outside touches allowed, a tap outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        // Nothing is picked yet, so the button starts with the "none" text.
        updateConfirmText();
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        mListener = listener;
    }

    public void setShowArrow(boolean showArrow) {
        mShowArrow = showArrow;
        updateArrows();
    }

    /**
     * Shows the reasons (empty names are left out) below the anchor when the popup fits under it
     * on screen, else above it.
     */
    public void showAsDownIfAvailableOrUp(View anchor, String[] reasons) {
        if (anchor == null || mActivity.isFinishing()) {
            return;
        }
        mReasonLayout.removeAllViews();
        // The picks are removed from the front one by one until the array is empty.
        while (mPicked.length() > 0) {
            mPicked.remove(0);
        }
        if (reasons != null) {
            for (final String reason : reasons) {
                if (TextUtils.isEmpty(reason)) {
                    continue;
                }
                final TextView item = new TextView(mActivity);
                item.setText(reason);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                item.setPadding(dp(10), dp(8), dp(10), dp(8));
                item.setTextColor(Color.parseColor("#333333"));
                item.setBackground(rounded(Color.parseColor("#F5F5F5")));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setSelected(!item.isSelected());
                        // The item's selected state toggles on each tap, and its text colour
                        // follows that state.
                        item.setTextColor(Color.parseColor(item.isSelected() ? "#FF552E" : "#333333"));
                        if (item.isSelected()) {
                            mPicked.put(reason);
                        } else {
                            // Only the first equal entry is removed. When two reasons share a
                            // name, the number of copies still matches the number of selected
                            // items.
                            for (int i = 0; i < mPicked.length(); i++) {
                                if (reason.equals(mPicked.optString(i))) {
                                    mPicked.remove(i);
                                    break;
                                }
                            }
                        }
                        updateConfirmText();
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = dp(8);
                mReasonLayout.addView(item, params);
            }
        }
        updateConfirmText();

        // The popup is not laid out yet, so the content is measured at the exact popup width with
        // no height limit to get its full height.
        mContent.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = mContent.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect visible = new Rect();
        anchor.getWindowVisibleDisplayFrame(visible);
        // The visible frame's bottom leaves out the system bars; if that frame is empty, the
        // display height is used.
        int screenBottom = visible.bottom > 0 ? visible.bottom : mActivity.getResources().getDisplayMetrics().heightPixels;
        // Example: anchor top 1500, anchor height 60, popup 400 gives 1960, which is at most 2000,
        // so the popup goes below; at 1600 it would go above.
        mShownBelow = location[1] + anchor.getHeight() + popupHeight <= screenBottom;
        updateArrows();
        if (mShownBelow) {
            // Gravity.END lines up the popup's end edge with the anchor's end edge.
            showAsDropDown(anchor, 0, 0, Gravity.END);
        } else {
            // Moving up by the anchor height plus the popup height puts the popup's bottom on the
            // anchor's top: 60 + 400 gives -460.
            showAsDropDown(anchor, 0, -anchor.getHeight() - popupHeight, Gravity.END);
        }
    }

    private void updateConfirmText() {
        mConfirmButton.setText(mPicked.length() == 0 ? R.string.home_feed_uninterest_none : R.string.home_feed_uninterest_confirm);
    }

    private void updateArrows() {
        mArrowUp.setVisibility(mShowArrow && mShownBelow ? View.VISIBLE : View.GONE);
        mArrowDown.setVisibility(mShowArrow && !mShownBelow ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a 12x6dp white block that sits 16dp in from the end edge, near an end-aligned anchor.
     */
    private View arrow() {
        View arrow = new View(mActivity);
        arrow.setBackground(rounded(Color.WHITE));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(12), dp(6));
        params.gravity = Gravity.END;
        params.rightMargin = dp(16);
        arrow.setLayoutParams(params);
        return arrow;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(4));
        return drawable;
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel: 12dp at density 2.75 is 33.0 + 0.5, which gives
        // 33.
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
