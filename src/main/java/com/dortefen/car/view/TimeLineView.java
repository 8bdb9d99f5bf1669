package com.dortefen.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dot and line beside a row of the car history report. State 0: a lone row, the dot only;
 * 1: a row with rows below, the line runs through the dot to the bottom; 2: the last row, the line
 * comes from the top down to the dot.
 */
public class TimeLineView extends View {

    private static final int STATE_SINGLE = 0;
    private static final int STATE_MIDDLE = 1;
    private static final int STATE_LAST = 2;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mState = STATE_MIDDLE;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDotPaint.setColor(0xFFFF552E);
        mLinePaint.setColor(0xFFE5E5E5);
        mLinePaint.setStrokeWidth(density);
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float radius = 4 * density;
        float cy = 8 * density + radius;
        if (mState == STATE_MIDDLE) {
            canvas.drawLine(cx, 0, cx, getHeight(), mLinePaint);
        } else if (mState == STATE_LAST) {
            canvas.drawLine(cx, 0, cx, cy, mLinePaint);
        }
        canvas.drawCircle(cx, cy, radius, mDotPaint);
    }
}
