package com.dortefen.tribe.facial.delegate;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.facial.view.FacialEditText;
import com.dortefen.tribe.view.VerticalImageSpan;

import java.util.HashMap;

/**
 * One tab of the facial panel: its pages, its tab icon, and how a tap on a facial edits the
 * input. The panel's pager shows the pages of all delegates one after the other.
 */
public abstract class AbsFacialPagerDelegate {

    protected final Context mContext;
    protected final FacialEditText mEditText;
    /**
     * Longest text the input may hold; -1 for no limit.
     */
    protected int mMaxLength;
    protected final HashMap<String, String> mLogParams;
    private int mCurrentPosition;

    public AbsFacialPagerDelegate(Context context, FacialEditText editText, int maxLength,
                                  HashMap<String, String> logParams) {
        mContext = context;
        mEditText = editText;
        mMaxLength = maxLength;
        mLogParams = logParams;
    }

    public abstract int getPageCount();

    /**
     * The view of one of this tab's pages, position counted inside the tab.
     */
    public abstract View createPageView(ViewGroup container, int position);

    public abstract String getTabIconUrl();

    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    /**
     * The page of this tab that was shown last.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    /**
     * Inserts the facial at the cursor; refused (false) when the input would grow past the
     * maximum length.
     */
    protected boolean insertFacial(String facialKey) {
        Editable text = mEditText.getText();
        if (mMaxLength > 0 && text.length() + facialKey.length() > mMaxLength) {
            return false;
        }
        int start = mEditText.getSelectionStart();
        mEditText.insertFacial(start < 0 ? text.length() : start, facialKey);
        return true;
    }

    /**
     * Deletes what stands before the cursor: a whole facial when one ends there, else one
     * character.
     */
    protected void deleteBackward() {
        Editable text = mEditText.getText();
        int end = mEditText.getSelectionStart();
        if (end < 0) {
            end = text.length();
        }
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        for (VerticalImageSpan span : text.getSpans(start, end, VerticalImageSpan.class)) {
            if (text.getSpanEnd(span) == end) {
                start = Math.min(start, text.getSpanStart(span));
            }
        }
        text.delete(start, end);
    }
}
