/*
 * Shows a splash image scaled so its width exactly fills the view's width inside the padding, with
 * the height scaled by the same factor.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.views.RecycleImageView;

/**
 * 启动页大图ImageView
 */

public class SplashAdImageView extends RecycleImageView {

	private static final String TAG = "SplashAdImageView";

	Matrix matrix;

	public SplashAdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SplashAdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashAdImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			matrix = getImageMatrix();
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();

			LOGGER.d(TAG, String.format("onDraw: width-->%s  height--->%s", width, height));

			// The image matrix is rescaled before each draw. For example, a 720 px wide image in a
			// 1080 px view with no padding gets a scale of 1.5 on both axes.
			float scale = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) width;
			matrix.setScale(scale, scale);
			setImageMatrix(matrix);
		}
		super.onDraw(canvas);
	}

	/**
	 * The requested type is dropped; CENTER_CROP is always set and always reported.
	 */
	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		super.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public ImageView.ScaleType getScaleType() {
		return ImageView.ScaleType.CENTER_CROP;
	}

}
