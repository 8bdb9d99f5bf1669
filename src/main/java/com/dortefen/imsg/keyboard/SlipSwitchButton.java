/*
 * Draws a sliding on/off switch from three bitmaps: the off track, the on track faded in according
 * to the knob position, and the knob itself. A touch-down records the start x. Movement of more
 * than 10 px from it turns the gesture into a drag that moves the knob with the finger. On
 * release, a drag settles by which half of the track the finger ended in, while a tap toggles the
 * state. The listener is called only when the state actually changed; setSwitchState redraws
 * without calling it.
 */
package com.dortefen.imsg.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.im.R;

public class SlipSwitchButton extends View implements View.OnTouchListener {

    /**
     * 是否触发滑动事件
     */
    private boolean isSlipping = false;

    /**
     * 是否开
     */
    private boolean isSwitchOn = false;

    private boolean isDown = false;
    /**
     * 开关图片
     */
    private Bitmap switchOnBkg, switchOffBkg, slipBtn;

    /**
     * 开关图片左边滑动的坐标
     */
    private float leftSlipBtn;

    /**
     * 开、关的rect
     */
    private Rect onRect, offRect;

    /** 切换之前的状态**/
    private boolean mPreviousSwitchState;

    private float mCurrentX, mDownx, slipWidth;

    private boolean isSwitchListenerOn = false;

    /**
     * Horizontal distance in pixels from the down point beyond which a move counts as a drag
     * rather than a tap.
     */
    private float mCanMoveDisMin = 10f;



    private OnSwitchListener onSwitchListener;

    Paint paint = new Paint();

    public SlipSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipSwitchButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        setImageResource(R.drawable.im_bkg_switch_on,
                R.drawable.im_bkg_switch_off, R.drawable.im_btn_slip);
    }

    /**
     * @param onOff  打开时背景图片
     * @param outOff 关闭时背景图片
     * @param slipBg 滑动按钮的图片
     */
    protected void setImageResource(int onOff, int outOff, int slipBg) {
        // Each resource must be a BitmapDrawable or the cast throws. These bitmaps must be set
        // before measure or draw, since both use them, which is why init calls this.
        switchOnBkg = ((BitmapDrawable) getResources().getDrawable(onOff))
                .getBitmap();
        switchOffBkg = ((BitmapDrawable) getResources().getDrawable(outOff))
                .getBitmap();
        slipBtn = ((BitmapDrawable) getResources().getDrawable(slipBg))
                .getBitmap();
        // Example: a 100 px track with a 40 px knob gives onRect.left 60, offRect.left 0 and
        // slipWidth 60. Only the left edges of the two rects are read.
        onRect = new Rect(switchOffBkg.getWidth() - slipBtn.getWidth(), 0,
                switchOffBkg.getWidth(), slipBtn.getHeight());
        offRect = new Rect(0, 0, slipBtn.getWidth(), slipBtn.getHeight());
        slipWidth = switchOnBkg.getWidth() - slipBtn.getWidth();
    }

    public void setSwitchState(boolean isbe) {
        isSwitchOn = isbe;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAlpha(255);
        canvas.drawBitmap(switchOffBkg,0, 0, paint);
        // While dragging, the knob is centred under the finger: x=50 with a 40 px knob gives left
        // 30. x past the track width pins the knob to the right end.
        if (isSlipping) {
            if (mCurrentX > switchOnBkg.getWidth())
                leftSlipBtn = switchOnBkg.getWidth() - slipBtn.getWidth();
            else
                leftSlipBtn = mCurrentX - slipBtn.getWidth() / 2;
        } else {
            if (isSwitchOn) {
                leftSlipBtn = onRect.left;
            } else {
                leftSlipBtn = offRect.left;
            }
        }

        // The knob's left edge is clamped to the range 0 to slipWidth.
        if (leftSlipBtn < 0)
            leftSlipBtn = 0;
        else if (leftSlipBtn > switchOnBkg.getWidth() - slipBtn.getWidth())
            leftSlipBtn = switchOnBkg.getWidth() - slipBtn.getWidth();

        // The on track's opacity follows the knob position. A left of 30 with slipWidth 60 gives
        // scale 0.5 and alpha 127; at the far left it is not drawn at all.
        float scale = leftSlipBtn / slipWidth;
        if (scale > 0) {
            paint.setAlpha((int) (scale * 255));
            canvas.drawBitmap(switchOnBkg, 0, 0, paint);
        }
        paint.setAlpha(255);
        canvas.drawBitmap(slipBtn, leftSlipBtn,0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view is always exactly the size of the on-track
        // bitmap.
        setMeasuredDimension(switchOnBkg.getWidth(), switchOnBkg.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Once isSlipping is set, it stays set until up or cancel. Moves that come back
                // within the threshold leave mCurrentX unchanged.
                if (Math.abs(event.getX()-mDownx) > mCanMoveDisMin) {

                    isSlipping = true;
                    isDown = false;
                    mCurrentX = event.getX();
                } else {
                    isDown = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A touch outside the bitmap area returns false without recording a start point,
                // so this listener does not consume the event.
                if (event.getX() > switchOnBkg.getWidth()
                        || event.getY() > switchOnBkg.getHeight())
                    return false;
                isDown = true;
                mCurrentX = event.getX();
                mDownx  =mCurrentX;
                break;
            case MotionEvent.ACTION_UP:
                mPreviousSwitchState = isSwitchOn;
                isDown = false;
                mCurrentX = event.getX();
                if (isSlipping) {
                    // Example: with a 100 px track, release at x=55 turns the switch on and
                    // release at x=40 turns it off; the halfway point uses integer division.
                    if (event.getX() >= (switchOnBkg.getWidth() / 2))
                        isSwitchOn = true;
                    else
                        isSwitchOn = false;
                } else {
                    isSwitchOn = !isSwitchOn;
                }
                isSlipping = false;
                // The listener fires only after setOnSwitchListener has been called, and only when
                // the state differs from its value before the release.
                if (isSwitchListenerOn && mPreviousSwitchState != isSwitchOn){
                    onSwitchListener.onSwitched(isSwitchOn);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                mPreviousSwitchState = isSwitchOn;
                // Cancel settles a drag by the last recorded x; a gesture that never dragged keeps
                // its state.
                if (isSlipping) {
                    if (mCurrentX >= (switchOnBkg.getWidth() / 2))
                        isSwitchOn = true;
                    else
                        isSwitchOn = false;
                }
                isSlipping = false;

                if (isSwitchListenerOn && mPreviousSwitchState != isSwitchOn) {
                    onSwitchListener.onSwitched(isSwitchOn);
                }
                break;
            default:
                break;

        }
        // Every handled event triggers a redraw so the knob tracks the finger.
        invalidate();
        return true;
    }

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }

    public void setOnSwitchListener(OnSwitchListener splitSwitchListener){
        onSwitchListener = splitSwitchListener;
        isSwitchListenerOn = true;
    }
}
