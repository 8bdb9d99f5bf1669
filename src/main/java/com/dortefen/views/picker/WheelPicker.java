/*
 * Builds a bottom sheet in a focusable PopupWindow. A white vertical root holds a 48dp top bar
 * with cancel, title and confirm labels, and below it the view the subclass returns from
 * makeCenterView, added on the first show. Either label dismisses the popup and then calls the
 * matching onCancel or onSubmit hook, which subclasses override to read their content. The setters
 * only restyle the bar or set the popup animation.
 */
package com.dortefen.views.picker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.utils.ScreenUtils;

/**
 * A picker that slides up from the bottom: a top bar (cancel, title, confirm) over the content
 * the subclass makes.
 */
public abstract class WheelPicker {

    protected final Activity activity;
    private final PopupWindow mPopup;
    private final TextView mCancel;
    private final TextView mTitle;
    private final TextView mSubmit;
    private final RelativeLayout mTop;
    private final LinearLayout mRoot;
    /**
     * Guards the center view so it is added once; later shows reuse it, so makeCenterView runs
     * once per picker.
     */
    private boolean mContentMade;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        mRoot = new LinearLayout(activity);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        int pad = ScreenUtils.dip2px(activity, 16);
        mTop = new RelativeLayout(activity);
        mCancel = text(activity, "取消", pad);
        mTitle = text(activity, "", pad);
        mSubmit = text(activity, "确定", pad);
        mSubmit.setTextColor(Color.parseColor("#FF552E"));
        // Cancel is pinned left, the title centered and confirm right; each fills the bar height,
        // and the helper's centered gravity centers their text vertically.
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        center.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTop.addView(mCancel, left);
        mTop.addView(mTitle, center);
        mTop.addView(mSubmit, right);
        mRoot.addView(mTop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(activity, 48)));
        // Dismissing first means the popup is closed before the subclass hook runs.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        // Full width, as tall as its content, and focusable, so the popup takes input focus while
        // shown.
        mPopup = new PopupWindow(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so only the white root is visible.
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds a label with centered 15sp grey text and equal horizontal padding; the confirm
     * label's color is overridden after this.
     */
    private static TextView text(Activity activity, String text, int pad) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        view.setTextSize(15);
        view.setTextColor(Color.parseColor("#333333"));
        return view;
    }

    /** The content under the top bar; made on the first show. */
    protected abstract View makeCenterView();

    protected void onCancel() {
    }

    protected void onSubmit() {
    }

    public void setAnimationStyle(int style) {
        mPopup.setAnimationStyle(style);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTopBackgroundColor(int color) {
        mTop.setBackgroundColor(color);
    }

    public void setCancelVisible(boolean visible) {
        mCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitVisible(boolean visible) {
        mSubmit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCancelTextColor(int color) {
        mCancel.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        mSubmit.setTextColor(color);
    }

    public void show() {
        if (!mContentMade) {
            // The subclass view sits under the bar at full width and its own height.
            mRoot.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mContentMade = true;
        }
        // Anchored to the activity's decor view, at the bottom with no offset.
        mPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        // The check lets dismiss be called when the popup is already hidden.
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

}
