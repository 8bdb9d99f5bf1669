/*
 * Draws a horizontal battery icon: a filled cap on the left, a stroked rounded body and a filled
 * power bar anchored to the right edge. onSizeChanged derives all geometry from the view size.
 * setPower moves only the bar's left edge and redraws, so the fill grows leftward as power rises.
 */
package com.dortefen.tribe.platformvideo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.dortefen.tribe.utils.ScreenUtils;

public class BatteryView extends View {

    private float mBatteryWidth;
    private float mBatteryHeight;
    private float mBatteryStoke;
    private Paint mBatteryPaint;

    private float mCapWidth;
    private float mCapHeight;
    private Paint mCapPaint;

    /**
     * Gap in pixels between the body's stroke and the power bar.
     */
    private float mPowerPadding = 1.0f;
    private float mPowerWidth;
    private float mPowerHeight;
    /**
     * Charge level in percent, clamped to 0..100 by setPower.
     */
    private float mPower;
    private Paint mPowerPaint;

    private RectF mBatteryReactF = new RectF();
    private RectF mCapReactF = new RectF();
    private RectF mPowerReactF = new RectF();

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mBatteryStoke = ScreenUtils.dip2px(getContext(), 1.0f);

        mBatteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBatteryPaint.setColor(Color.WHITE);
        mBatteryPaint.setStyle(Paint.Style.STROKE);
        mBatteryPaint.setStrokeWidth(mBatteryStoke);

        mCapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCapPaint.setColor(Color.WHITE);
        mCapPaint.setStyle(Paint.Style.FILL);
        // The power paint is copied from this one, so the bar is also a white fill.
        mCapPaint.setStrokeWidth(mBatteryStoke);

        mPowerPaint = new Paint(mCapPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division. With w=24, h=12 and a 2 px stroke: cap 2 x 6, body right edge 22, bar
        // height 12-4-2=6, bar width 24-4-2-2=16.
        mCapWidth = w / 12;
        mCapHeight = h / 2;

        mBatteryWidth = w - mCapWidth;
        mBatteryHeight = h;

        mPowerHeight = mBatteryHeight - mBatteryStoke * 2 - mPowerPadding * 2;
        mPowerWidth = w - mCapWidth * 2 - mBatteryStoke - mPowerPadding * 2;

        mBatteryReactF = new RectF(mCapWidth, 0, mBatteryWidth, mBatteryHeight);
        mCapReactF = new RectF(0, (mBatteryHeight - mCapHeight) / 2, mCapWidth, (mBatteryHeight + mCapHeight) / 2);

        // The left edge is shifted by the empty fraction of the bar width. At 50% in the example
        // above, l=2+1+1+8=12 and r=24-2-1-1=20, so the bar is 8 px, half of 16.
        float l = mCapWidth + mBatteryStoke / 2 + mPowerPadding + ((100 - mPower) / 100 * mPowerWidth);
        float t = mBatteryStoke + mPowerPadding;
        float r = w - mCapWidth - mBatteryStoke / 2 - mPowerPadding;
        float b = mBatteryStoke + mPowerPadding + mPowerHeight;
        mPowerReactF = new RectF(l, t, r, b);

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        float rx = 2;
        float ry = 2;

        canvas.drawRoundRect(mBatteryReactF, rx, ry, mBatteryPaint);

        canvas.drawRoundRect(mCapReactF, rx, ry, mCapPaint);

        canvas.drawRect(mPowerReactF, mPowerPaint);
    }

    /**
     * Values above 100 are capped at 100 and negative input is forced to 0. The left edge is then
     * recomputed with the same formula as onSizeChanged.
     */
    @UiThread
    public void setPower(float power) {
        mPower = power;
        if (mPower > 100) {
            mPower = 100;
        }
        if (power < 0) {
            mPower = 0;
        }

        if (mPowerReactF != null) {
            mPowerReactF.left = (mCapWidth + mBatteryStoke / 2 + mPowerPadding) + ((100 - mPower) / 100 * mPowerWidth);
        }

        invalidate();
    }
}
