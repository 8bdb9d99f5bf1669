package com.dortefen.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

/**
 * An input field with a word limit and a small progress bar that follows the cursor while text is
 * still coming in (e.g. from speech).
 */
public class ProgressEditText extends EditText {

    /** Told when input would go past the limit: exceed() to inform, stop() to end further input. */
    public interface WordLimitListener {
        void exceed();

        void stop();
    }

    protected int mClearBtnHeight;
    protected int mCurrentSelected = -1;
    protected int mScrollX;
    protected ProgressBar mProgressBar;
    private WordLimitListener mLimitListener;
    private int mMaxLength = -1;

    public ProgressEditText(Context context) {
        super(context);
    }

    public ProgressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setLimitListener(WordLimitListener listener) {
        mLimitListener = listener;
    }

    /** Caps the text; input past the cap is cut and the listener told. */
    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null && mLimitListener != null) {
                    mLimitListener.exceed();
                    mLimitListener.stop();
                }
                return result;
            }
        }});
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    /** Puts the cursor at the end of the text and shows it. */
    public void showCursor() {
        setCursorVisible(true);
        setSelection(length());
    }

    /** True while the progress bar is shown (the page shows it, or the layout around it, while a request runs). */
    public boolean isLoading() {
        return mProgressBar != null && mProgressBar.isShown();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        mCurrentSelected = selEnd;
        if (isLoading()) {
            setProgressBarLayout();
        }
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        mScrollX = horiz;
        if (isLoading()) {
            setProgressBarLayout();
        }
    }

    /** Places the progress bar at the cursor; subclasses lay it out for their line form. */
    protected void setProgressBarLayout() {
        if (mProgressBar == null || mCurrentSelected < 0 || getLayout() == null) {
            return;
        }
        mProgressBar.setTranslationX(getLayout().getPrimaryHorizontal(mCurrentSelected) - mScrollX);
    }
}
