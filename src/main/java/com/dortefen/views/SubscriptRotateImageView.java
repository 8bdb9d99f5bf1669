/*
 * Adds a numbered badge to RotateImageView. When the number is positive, onDrawOther paints an
 * orange circle with the number in white, at a point derived from the sizes the superclass passes
 * in. The paint, radius and offset are fixed in pixels in the constructor, converted from the sp
 * and dp defaults.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 可显示数字角标的RotateImageView
 */

public class SubscriptRotateImageView extends RotateImageView {

	private int mNumber;

	private Paint mPaint = new Paint();
	private float mFontMetricsBottom;
	private float mFontHeight;
	private float mRadius;
	private float mOffset;

	private static final int DEFAULT_TEXT_SIZE_SP = 16;
	private static final int DEFAULT_RADIUS_DIP = 11;
	private static final int DEFAULT_OFFSET_DIP = 2;

	public SubscriptRotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);

		// Font metrics are read once here for the 16 sp size, and the baseline math in onDrawOther
		// relies on them.
		mPaint.setTextSize(sp2px(context, DEFAULT_TEXT_SIZE_SP));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		mFontMetricsBottom = fm.bottom;
		mFontHeight = mFontMetricsBottom - fm.top;

		mRadius = dip2px(context, DEFAULT_RADIUS_DIP);
		mOffset = dip2px(context, DEFAULT_OFFSET_DIP);
	}

	private static float sp2px(Context context, float sp) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return sp * scaledDensity;
	}

	private static float dip2px(Context context, int dpValue) {
		return dpValue * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDrawOther(Canvas canvas, int activeW, int activeH, int w, int h) {
		super.onDrawOther(canvas, activeW, activeH, w, h);
		if (mNumber > 0) {
			mPaint.setColor(Color.parseColor("#ff5400"));
			// The circle is centered at (activeW + w/2, activeH - h/2), where w/2 and h/2 are
			// integer halves.
			float cx = activeW + w / 2;
			float cy = activeH - h / 2;
			canvas.drawCircle(cx, cy, mRadius, mPaint);

			mPaint.setColor(Color.WHITE);
			// The baseline reduces to mOffset + mRadius + (mFontHeight - mFontMetricsBottom)/2 +
			// activeH - h. For example, offset 4, radius 22, height 38, bottom 8, activeH 100 and
			// h 40 give 4 + 22 + 15 + 60 = 101.
			float calY = mOffset + 2 * mRadius - (2 * mRadius - mFontHeight) / 2 - mFontMetricsBottom + (activeH - h) + (mFontMetricsBottom / 2);
			canvas.drawText(String.valueOf(mNumber), cx, calY, mPaint);
		}
	}

	public void setNumber(int number) {
		// Redraws only when the number changes; zero or a negative number hides the badge.
		if (mNumber != number) {
			mNumber = number;
			invalidate();
		}
	}
}
