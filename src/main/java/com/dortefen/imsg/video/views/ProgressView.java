/*
 * Draws an upload overlay: while the state is 1 it shades the whole view and strokes a white arc
 * clockwise from the top, with a sweep set by the percent. Any other state hides the view and
 * skips drawing. Both setState and setPercent invalidate, so the next draw shows the new values.
 */
package com.dortefen.imsg.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The upload progress over a video bubble being sent: a dimmed cover with a ring filled to the
 * percent sent. State 0 shows nothing, 1 shows the progress.
 */
public class ProgressView extends View {

    private final Paint mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();
    private int mState;
    private int mPercent;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCoverPaint.setColor(0x80000000);
        mRingPaint.setColor(0xFFFFFFFF);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is three density-independent pixels converted by the screen density, so
        // it is 9 px at density 3.
        mRingPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setState(int state) {
        mState = state;
        // Only state 1 keeps the view visible; any other value sets GONE, so the view takes no
        // layout space.
        setVisibility(state == 1 ? VISIBLE : GONE);
        invalidate();
    }

    public int getState() {
        return mState;
    }

    /** percent: 0..100, out-of-range values are held at the ends */
    public void setPercent(int percent) {
        // Clamps the value, so 130 becomes 100 and -5 becomes 0, and the sweep never goes past a
        // full circle.
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getPercent() {
        return mPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mState != 1) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), mCoverPaint);
        // The radius is a sixth of the shorter side, so a 720x1080 view gets a 120 px radius
        // centred in the view.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        // One RectF is reused on every draw instead of being allocated inside onDraw.
        mRing.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        // The arc starts at -90 degrees, which is the top, and sweeps 3.6 degrees per percent, so
        // 25 gives a 90-degree arc.
        canvas.drawArc(mRing, -90, 360f * mPercent / 100, false, mRingPaint);
    }
}
