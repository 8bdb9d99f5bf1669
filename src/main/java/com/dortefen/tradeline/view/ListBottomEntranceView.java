/*
 * Builds, in code, a right-aligned vertical column of square buttons: a container of configured
 * entries on top, then a history button, then a back-to-top button that starts hidden. setData
 * replaces the entries from a bean, and a tap on an entry jumps through PageTransferManager with
 * that entry's action. History and top taps go to the handler set with
 * setListBottomEntranceHandler and do nothing while no handler is set. setShowHistory and
 * setShowTop switch those two buttons between VISIBLE and GONE, so a hidden button takes no space.
 */
package com.dortefen.tradeline.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.model.ListBottomEnteranceBean;

/**
 * The entrance bar at the bottom of a list page: the configured entries (each opens its jump),
 * the list's history and a back-to-top button.
 */
public class ListBottomEntranceView extends LinearLayout {

    private ListBottomEntranceHandler mHandler;
    private final TextView mHistory;
    private final TextView mTop;
    /**
     * Holds only the configured entries, so setData can clear and refill them without touching the
     * history and top buttons.
     */
    private final LinearLayout mEntries;

    public interface ListBottomEntranceHandler {
        void goHistory();

        void goTop();
    }

    public ListBottomEntranceView(Context context) {
        this(context, null);
    }

    public ListBottomEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        mEntries = new LinearLayout(context);
        mEntries.setOrientation(VERTICAL);
        // Added first so the entries stay above the history and top buttons in the column.
        addView(mEntries);
        mHistory = button(context, "历史");
        mHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.goHistory();
                }
            }
        });
        addView(mHistory);
        mTop = button(context, "顶部");
        // Stays hidden until setShowTop(true) is called.
        mTop.setVisibility(GONE);
        mTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.goTop();
                }
            }
        });
        addView(mTop);
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        // 44 dp in pixels for the current display, truncated by the cast; for example, density 2.0
        // gives 88 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
        LayoutParams params = new LayoutParams(size, size);
        // The gap above each button is a fifth of its side; with integer division, 88 / 5 gives 17
        // px.
        params.topMargin = size / 5;
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setTextColor(Color.parseColor("#333333"));
        // The alpha byte E6 makes the white background slightly see-through.
        view.setBackgroundColor(Color.parseColor("#E6FFFFFF"));
        return view;
    }

    public void setListBottomEntranceHandler(ListBottomEntranceHandler handler) {
        mHandler = handler;
    }

    /**
     * Shows the configured entries; each opens its action.
     */
    public void setData(ListBottomEnteranceBean bean) {
        // Entries are cleared before the null checks, so a null bean or a null list leaves no old
        // entries behind.
        mEntries.removeAllViews();
        if (bean == null || bean.listData == null) {
            return;
        }
        for (final ListBottomEnteranceBean.ItemBean item : bean.listData) {
            TextView entry = button(getContext(), item.icon_name);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entry with an empty action still shows but does nothing when tapped.
                    if (!TextUtils.isEmpty(item.action)) {
                        PageTransferManager.jump(getContext(), item.action);
                    }
                }
            });
            mEntries.addView(entry);
        }
    }

    public void setShowHistory(boolean show) {
        mHistory.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowTop(boolean show) {
        mTop.setVisibility(show ? VISIBLE : GONE);
    }
}
