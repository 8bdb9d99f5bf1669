package com.dortefen.tradeline.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;
import com.dortefen.tradeline.view.ListBottomEntranceView;

/**
 * Puts the bottom entrance bar into a list page (at the bottom right of root) and shows its
 * back-to-top button once the list is scrolled past its first rows.
 */
public class BottomEnteranceController {

    private static final int TOP_BUTTON_FROM_ROW = 10;

    private final ListBottomEntranceView mView;

    /**
     * @param hasPanel the page has a bottom panel (tab bar): the bar stays above it.
     */
    public BottomEnteranceController(ViewGroup root, String cateFullPath, boolean hasPanel) {
        Context context = root.getContext();
        mView = new ListBottomEntranceView(context);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        int bottom = margin + (hasPanel ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49,
                context.getResources().getDisplayMetrics()) : 0);
        if (root instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            params.setMargins(margin, margin, margin, bottom);
            root.addView(mView, params);
        } else if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(margin, margin, margin, bottom);
            root.addView(mView, params);
        } else {
            root.addView(mView);
        }
    }

    public void setListBottomEnteranceBean(ListBottomEnteranceBean bean) {
        mView.setData(bean);
    }

    public void setListBottomEntranceHandler(ListBottomEntranceView.ListBottomEntranceHandler handler) {
        mView.setListBottomEntranceHandler(handler);
    }

    public void setIsShowBottomHistoryView(boolean show) {
        mView.setShowHistory(show);
    }

    public void onScroll(int firstVisibleItem) {
        mView.setShowTop(firstVisibleItem > TOP_BUTTON_FROM_ROW);
    }

    /**
     * Back to the state of a fresh list (no back-to-top button).
     */
    public void restore() {
        mView.setShowTop(false);
    }

    /**
     * Opens the browsing history page.
     */
    public static void startHistoryPage(Context context) {
        PageTransferManager.jump(context, new JumpEntity().setTradeline("core").setPagetype("history").toJumpUri());
    }
}
