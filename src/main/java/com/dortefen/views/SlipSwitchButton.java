/*
 * Draws an on/off switch from three bitmaps and moves it by taps and drags handled in its own
 * touch listener. The listener updates the shared fields isSlipping, mCurrentX and isSwitchOn,
 * then invalidates. onDraw reads those fields to place the slider and to fade in the on background
 * according to the slider's position. On release or cancel, a drag snaps to the half where the
 * finger ended and a tap toggles the state. The registered listener hears only real state changes,
 * and setSwitchState changes the state without calling it.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.mainframe.R;

/**
 * 滑动开关按钮
 */
public class SlipSwitchButton extends View implements View.OnTouchListener {

	/**
	 * True only once a move has passed mCanMoveDisMin. While it is true, onDraw follows the finger
	 * instead of the stored state.
	 */
	private boolean isSlipping = false;
	private boolean isSwitchOn = false;
	private boolean isDown = false;
	private float mDownx;
	private float mCurrentX;
	private OnSwitchListener onSwitchListener;
	private boolean isSwitchListenerOn = false;
	/**
	 * Horizontal travel in pixels, measured from the down point, that turns a press into a drag.
	 */
	private float mCanMoveDisMin = 10;
	private float slipWidth;// 滑动块可以滑动的最大范围
	private Bitmap switchOnBkg, switchOffBkg, slipBtn;
	private Rect onRect, offRect;
	private float leftSlipBtn;// 滑动块左边的值
	private boolean mPreviousSwitchState;
	public SlipSwitchButton(Context context) {
		super(context);
		init();
	}

	public SlipSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 方法描述：初始化默认的ON OFF 滑动图片
	 */
	private void init() {
		this.setOnTouchListener(this);
		setImageResource(R.drawable.bkg_switch_on, R.drawable.bkg_switch_off, R.drawable.btn_slip);
	}

	/**
	 * 方法描述：设置ON OFF 滑动图片
	 */
	protected void setImageResource(int switchOnBkgResource, int switchOffBkgResource, int slipbtnResource) {
		// Each cast assumes the resource is a bitmap drawable. onRect parks the slider flush right
		// and offRect flush left. slipWidth is the slider's travel; for example, a 100 px
		// background and a 40 px slider give 60.
		switchOnBkg = ((BitmapDrawable) getResources().getDrawable(switchOnBkgResource)).getBitmap();
		switchOffBkg = ((BitmapDrawable) getResources().getDrawable(switchOffBkgResource)).getBitmap();
		slipBtn = ((BitmapDrawable) getResources().getDrawable(slipbtnResource)).getBitmap();

		onRect = new Rect(switchOffBkg.getWidth() - slipBtn.getWidth(), 0, switchOffBkg.getWidth(), slipBtn.getHeight());
		offRect = new Rect(0, 0, slipBtn.getWidth(), slipBtn.getHeight());

		slipWidth = switchOnBkg.getWidth() - slipBtn.getWidth();
	}

	/** 方法描述：设置开关的初始状态，on or off */
	public void setSwitchState(boolean checkOn) {
		isSwitchOn = checkOn;
		postInvalidate();
	}

	Paint paint = new Paint();

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAlpha(255);

		canvas.drawBitmap(switchOffBkg, 0, 0, paint);
		// While dragging, the slider is centered on the finger; the half width uses integer
		// division. With a 40 px slider, x = 50 gives a left edge of 30, and a finger past the
		// right edge pins the slider to the end.
		if (isSlipping) {
			if (mCurrentX > switchOnBkg.getWidth()) {
				leftSlipBtn = switchOnBkg.getWidth() - slipBtn.getWidth();
			} else {
				leftSlipBtn = mCurrentX - slipBtn.getWidth() / 2;
			}

		} else {

			if (isSwitchOn) {
				leftSlipBtn = onRect.left;
			} else {
				leftSlipBtn = offRect.left;
			}

		}

		// 对滑块滑动的范围进行限制
		if (leftSlipBtn < 0) {
			leftSlipBtn = 0;
		} else if (leftSlipBtn <= switchOnBkg.getWidth() - slipBtn.getWidth()) {
		} else if (leftSlipBtn > switchOnBkg.getWidth() - slipBtn.getWidth()) {
			leftSlipBtn = switchOnBkg.getWidth() - slipBtn.getWidth();
		}

		// The share of travel covered sets the opacity of the on background drawn over the off
		// one. A left edge of 30 out of 60 gives 0.5, drawn at alpha 127; at the far left the on
		// background is not drawn.
		float alpha = leftSlipBtn / slipWidth;
		if (alpha > 0) {
			paint.setAlpha((int) (255 * alpha));
			canvas.drawBitmap(switchOnBkg, 0, 0, paint);
		}
		paint.setAlpha(255);
		canvas.drawBitmap(slipBtn, leftSlipBtn, 0, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size comes from the on background alone; the parent's measure specs are not consulted.
		setMeasuredDimension(switchOnBkg.getWidth(), switchOnBkg.getHeight());// 设置控件宽高

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press to the right of or below the background is declined, so the rest of that
			// gesture is not handled here.
			if (event.getX() > switchOnBkg.getWidth() || event.getY() > switchOnBkg.getHeight()) {
				handled = false;
				return handled;
			}
			isDown = true;
			mCurrentX = event.getX();
			mDownx = mCurrentX;
			handled = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the down point, not from the previous move, so small
			// jitter never starts a drag. Once started, isSlipping stays true until up or cancel,
			// even if the finger returns near the start.
			float deltaX = Math.abs(event.getX() - mDownx);
			if (deltaX > mCanMoveDisMin) {
				isSlipping = true;
				isDown = false;
				mCurrentX = event.getX();
			} else {
				isDown = true;
			}
			handled = true;
			break;
		case MotionEvent.ACTION_UP:
			mPreviousSwitchState = isSwitchOn;
			isDown = false;
			mCurrentX = event.getX();

			if (isSlipping) {
				// A drag ends in the half where the finger lifted; with a 100 px background, x of
				// 50 or more turns the switch on. Without a drag, the press counts as a tap and
				// toggles.
				if (event.getX() >= (switchOnBkg.getWidth() / 2)) {
					isSwitchOn = true;
				} else {
					isSwitchOn = false;
				}
			} else {
				isSwitchOn = !isSwitchOn;
			}
			isSlipping = false;
			// The listener is called only after setOnSwitchListener, and only if the state
			// actually changed.
			if (isSwitchListenerOn) {
				if (mPreviousSwitchState != isSwitchOn) {
					onSwitchListener.onSwitched(isSwitchOn);
				}
			}
			handled = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			isDown = false;
			mPreviousSwitchState = isSwitchOn;
			// Cancel decides a drag by the last recorded X. A gesture that never passed the
			// threshold keeps its state.
			if (isSlipping) {
				if (mCurrentX >= (switchOnBkg.getWidth() / 2)) {
					isSwitchOn = true;
				} else {
					isSwitchOn = false;
				}
			}
			isSlipping = false;
			if (isSwitchListenerOn) {
				if (mPreviousSwitchState != isSwitchOn) {
					onSwitchListener.onSwitched(isSwitchOn);
				}
			}
			handled = true;
			break;
		default:
			handled = true;
			break;
		}
		invalidate();
		return handled;
	}

	public interface OnSwitchListener {
		public abstract void onSwitched(boolean isSwitchOn);
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
		isSwitchListenerOn = true;
	}
}
