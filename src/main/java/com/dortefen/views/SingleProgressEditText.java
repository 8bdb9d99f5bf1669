package com.dortefen.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dortefen.commons.log.LOGGER;

/**
 * 输入框 紧跟光标实现进度条
 */

public class SingleProgressEditText extends ProgressEditText {

	private boolean caclOnce = true;

	public SingleProgressEditText(Context context) {
		super(context);
		// Runs after the superclass constructor, so it overrides whatever value that constructor
		// set.
		mClearBtnHeight = 0;
	}

	public SingleProgressEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearBtnHeight = 0;
	}

	public SingleProgressEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearBtnHeight = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void setProgressBarLayout() {
		int curPosition = mCurrentSelected;
		int scrollX = mScrollX;
		LOGGER.d("tester", "scrollX:" + scrollX);
		// A position of -1 leaves the bar where it was.
		if(curPosition == -1){
			return;
		}
		Layout layout = getLayout();
		if(layout == null){
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
		if (layoutParams == null) {
			return;
		}
		int left = (int) layout.getPrimaryHorizontal(curPosition);
		// The size is fixed on the first successful call. It is the smaller of the line height and
		// the width of the character at the cursor (the one before it at the end of the text). For
		// example, ascent -20 and descent 6 give 26,
		// and a 14 px character gives a diameter of 14.
		if (caclOnce) {
			int line = layout.getLineForOffset(curPosition);
			int ascent = layout.getLineAscent(line);
			int descent = layout.getLineDescent(line);
			int length = layout.getText().length();
			int charWidth = curPosition < length
					? (int) layout.getSecondaryHorizontal(curPosition + 1) - left
					: curPosition > 0 ? left - (int) layout.getPrimaryHorizontal(curPosition - 1) : 0;
			int diameter = Math.min(descent - ascent, charWidth);
			if (diameter > 0) {
				layoutParams.width = layoutParams.height = diameter;
				caclOnce = false;
			}
		}
		// Subtracting the scroll keeps the bar on the visible cursor when the text has scrolled
		// horizontally.
		layoutParams.leftMargin = left - scrollX;
		mProgressBar.setLayoutParams(layoutParams);
		mProgressBar.requestLayout();
	}
}
