/*
 * Draws a circular progress indicator: a full background ring, unless the view has a background
 * drawable, plus a foreground arc sized by the current progress out of a fixed maximum of 100.
 * Paints, oval bounds and start angle live in the inner CircleAttribute holder. The view creates
 * that holder in both constructors, refits it to the new size in onSizeChanged and reads it in
 * onDraw. setProgress clamps the value and invalidates, so each change triggers a redraw.
 */
package com.dortefen.views.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dortefen.mainframe.R;

public class CircleProgress extends View{
	private static final boolean DEFAULT_FILL_MODE = false;//默认不使用填充模式(仅描边)
	private static final int DEFAULT_MAX_VALUE = 100;
	private static final int DEFAULT_INSIDE_VALUE = 10;
	
	private CircleAttribute mCircleAttribute;
	private int mMaxProgress;
	private int mCurrentProgress;
	private Drawable mBackgroundPicture;

	public CircleProgress(Context context) {
		super(context);
		defaultParam();
	}

	/**
	 * Used when inflated from XML: switches both paints to stroke style and takes the stroke width
	 * from a resource. The one-argument constructor instead keeps the CircleAttribute defaults of
	 * width 0 and FILL style.
	 */
	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultParam();
		
		mCircleAttribute.setFill(DEFAULT_FILL_MODE);
		mCircleAttribute.setPaintWidth(getResources().getInteger(R.integer.progress_paint_width));
	}
	
	private void defaultParam(){
		mCircleAttribute = new CircleAttribute();
		mMaxProgress = DEFAULT_MAX_VALUE;
		mCurrentProgress = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);
		
		mBackgroundPicture = getBackground();
		if (mBackgroundPicture != null) {
			width = mBackgroundPicture.getMinimumWidth();
			mBackgroundPicture.getMinimumHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The oval is recomputed only here, so a paint width changed after the view has been sized
		// takes effect on the next size change.
		mCircleAttribute.autoFix(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mBackgroundPicture == null) {
			canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBgPaint);
		}
		
		// Degrees swept in each direction; for example, progress 25 of 100 gives 90.
		float process = (float)mCurrentProgress / mMaxProgress * 360;
		
		// 前景绘制
		canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, process, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mPaint);
		// The same sweep is drawn both ways from mDrawPos, so the lit arc spans twice the process
		// value and is symmetric about the start angle. With 25 of 100 it covers 180 degrees
		// centred on the top or the bottom.
		canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, -process, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mPaint);
	}
	
	/**
	 * Canvas angles start at three o'clock and grow clockwise, so 90 is the bottom and -90 the
	 * top.
	 */
	public void setDrawFromBottom(){
		setDrawPos(90);
	}
	
	public void setDrawFromTop(){
		setDrawPos(-90);
	}
	
	private synchronized void setDrawPos(int pos){
		mCircleAttribute.mDrawPos = pos;
	}
	
	/**
	 * Clamps into 0..mMaxProgress, so 150 becomes 100 and -5 becomes 0, then schedules a redraw.
	 */
	public synchronized void setProgress(int pro) {
		mCurrentProgress = pro;
		if (mCurrentProgress < 0) {
			mCurrentProgress = 0;
		}
		if (mCurrentProgress > mMaxProgress){
			mCurrentProgress = mMaxProgress;
		}

		invalidate();
	}
	
	public synchronized int getProgress(){
		return mCurrentProgress;
	}

	
	/**
	 * Mutable drawing state shared with the outer view; it reads the view's resources and padding,
	 * so it can only be created through a CircleProgress instance.
	 */
	class CircleAttribute{
		public RectF mRoundOval;
		public boolean mBRoundPaintsFill;
		public int mSidePaintInterval;
		public int mPaintWidth;
		public int mPaintColor;
		public Paint mPaint;
		public Paint mBgPaint;
		public int mDrawPos;
		
		public CircleAttribute(){
			mRoundOval = new RectF();
			mBRoundPaintsFill = false;
			mSidePaintInterval = DEFAULT_INSIDE_VALUE;
			mPaintWidth = 0;
			mPaintColor = getResources().getColor(R.color.detail_pager_header_progress_color);
			mDrawPos = -90;
			
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(mPaintWidth);
			mPaint.setColor(mPaintColor);
			
			mBgPaint = new Paint();
			mBgPaint.setAntiAlias(true);
			mBgPaint.setStyle(Paint.Style.FILL);
			mBgPaint.setStrokeWidth(mPaintWidth);
			mBgPaint.setColor(getResources().getColor(R.color.detail_pager_header_progress_bg));
		}
		
		public void setPaintWidth(int width){
			mPaintWidth = width;
			mPaint.setStrokeWidth(width);
			mBgPaint.setStrokeWidth(width);
		}
		
		public void setProgressPaintColor(int color){
			mPaint.setColor(color);
		}
		
		/**
		 * Fill mode draws wedges from the centre (the useCenter argument in onDraw) with FILL
		 * paints; otherwise both paints stroke only the ring.
		 */
		public void setFill(boolean mode){
			mBRoundPaintsFill = mode;
			if (mBRoundPaintsFill) {
				mPaint.setStyle(Paint.Style.FILL);
				mBgPaint.setStyle(Paint.Style.FILL);
			}else{
				mPaint.setStyle(Paint.Style.STROKE);
				mBgPaint.setStyle(Paint.Style.STROKE);
			}
		}
		
		/**
		 * Insets the oval by half the stroke so the stroke stays inside the view. It adds either
		 * the fixed side interval or, when that is 0, the view's padding. With w=100, stroke 4 and
		 * interval 10, the horizontal bounds run from 12 to 88; odd stroke widths lose the half
		 * pixel through integer division.
		 */
		public void autoFix(int w, int h){
			if (mSidePaintInterval != 0) {
				mRoundOval.set(mSidePaintInterval + mPaintWidth / 2, mSidePaintInterval + mPaintWidth / 2, w - mPaintWidth/2 - mSidePaintInterval, h - mPaintWidth /2 - mSidePaintInterval);
			}else{
				int paddingLeft = getPaddingLeft();
				int paddingRight = getPaddingRight();
				int paddingTop = getPaddingTop();
				int paddingBottom = getPaddingBottom();

				mRoundOval.set(paddingLeft + mPaintWidth / 2, paddingTop + mPaintWidth / 2, w - paddingRight - mPaintWidth / 2, h - paddingBottom - mPaintWidth / 2);
			}
		}
	}


}
