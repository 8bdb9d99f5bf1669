/*
 * Draws a filled triangle pointing up, down, left or right inside the view's bounds. onMeasure
 * fixes the size and rebuilds the shared Path for the current direction. onDraw fills that path
 * with a Paint rebuilt from the color and stroke fields. changeArrowDirection rebuilds the path at
 * once, while the color and stroke setters only store the value and invalidate.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WubaTriangleView extends View{
	public static final int ARROW_UP = 0x1;
	public static final int ARROW_DOWN = 0x2;
	public static final int ARROW_LEFT = 0x3;
	public static final int ARROW_RIGHT = 0x4;
	
	/**
	 * Both defaults are 10dp converted to pixels and truncated to int, so at density 2.0 they are
	 * 20px; onMeasure uses them when the parent gives no exact size.
	 */
	private final int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
	private final int defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
	/**
	 * Holds one of the four ARROW_ constants and starts as ARROW_DOWN.
	 */
	private int ArrowDirection = ARROW_DOWN;
	private int arrowColor = Color.BLACK;
	private int lineStrokeWidth = 1;
	
	private Paint arrowPaint;
	private Path path;
	/**
	 * Pixel sizes set in onMeasure; the initArrow methods read them for the triangle's corners, so
	 * a path built before the first measure has zero size.
	 */
	private int measuredWidth;
	private int measuredHeight;

	
	public WubaTriangleView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public WubaTriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs,0);
	}
	
	public WubaTriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs,defStyle);
	}

	private void init(Context context,AttributeSet attrs,int defStyle){
		initPaint();
	}
	
	private void initPaint(){
		if(arrowPaint==null){
			arrowPaint = new Paint();
		}
		// Clearing earlier settings first means every call yields the same Paint from the current
		// fields.
		arrowPaint.reset();
		arrowPaint.setAntiAlias(true);
		arrowPaint.setColor(arrowColor);
		arrowPaint.setStrokeWidth(lineStrokeWidth);
		arrowPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setDither(true);
	}
	
	private void initArrowDown(){
		if(path==null){
			path = new Path();
		}
		path.reset();
		
		// Base along the top edge, apex at bottom center; measuredWidth/2 is integer division, so
		// a 21px width puts the apex at x=10.
		path.moveTo(0, 0);
		path.lineTo(measuredWidth/2, measuredHeight);
		path.lineTo(measuredWidth,0);
		path.close();
	}
	
	private void initArrowUp(){
		if(path==null){
			path = new Path();
		}
		path.reset();
		
		path.moveTo(0,measuredHeight);
		path.lineTo(measuredWidth/2,0);
		path.lineTo(measuredWidth,measuredHeight);
		path.close();
	}
	
	private void initArrowLeft(){
		if(path==null){
			path = new Path();
		}
		path.reset();
		
		path.moveTo(measuredWidth,0);
		path.lineTo(0,measuredHeight/2);
		path.lineTo(measuredWidth,measuredHeight);
		path.close();
	}
	
	private void initArrowRight(){
		if(path==null){
			path = new Path();
		}
		path.reset();
		
		path.moveTo(0,0);
		path.lineTo(measuredWidth,measuredHeight/2);
		path.lineTo(0,measuredHeight);
		path.close();
	}
	
	public void changeArrowDirection(int direction){
		// Passing the current direction skips both the rebuild and the redraw.
		if(ArrowDirection != direction){
			ArrowDirection = direction;
			initArrowPath(direction);
			invalidate();
		}
	}
	
	/**
	 * A value outside the four constants matches no case and leaves the path as it was.
	 */
	private void initArrowPath(int direction){
		switch(direction){
		case ARROW_UP:
			initArrowUp();
			break;
		case ARROW_DOWN:
			initArrowDown();
			break;
		case ARROW_LEFT:
			initArrowLeft();
			break;
		case ARROW_RIGHT:
			initArrowRight();
			break;
		}
	}
	
	public void setArrowColor(int arrowColor){
		this.arrowColor = arrowColor;
		invalidate();
	}
	
	public void setLineStrokeWidth(int lineStrokeWidth){
		this.lineStrokeWidth = lineStrokeWidth;
		invalidate();
	}
	
	public int getDirrection(){
		return ArrowDirection;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		// AT_MOST and UNSPECIFIED, as with wrap_content, both fall back to the 10dp defaults.
		if (widthMode != MeasureSpec.EXACTLY) {
			measuredWidth = defaultWidth;
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			measuredHeight = defaultHeight;
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
		
		// Rebuilt here because every corner depends on the new size.
		initArrowPath(ArrowDirection);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setArrowColor and setLineStrokeWidth only call invalidate, so their values reach the
		// Paint here.
		initPaint();
		canvas.drawPath(path, arrowPaint);
	}
}
