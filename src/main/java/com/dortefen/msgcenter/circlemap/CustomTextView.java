/*
 * TextView drawn on a pill-shaped background. onDraw fills a rounded rectangle whose corner radius
 * is half its height, strokes the same shape if the stroke is switched on, and only then lets
 * TextView draw the text on top. Each setter changes a paint or the flag and invalidates, so the
 * next draw uses it.
 */
package com.dortefen.msgcenter.circlemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 地图点下方的文字标签：画一个圆角的底（填充色setSolidColor），hasStroke时再画一圈边框（setStrokeColor），
 * 文字画在上面。
 */
public class CustomTextView extends TextView {

    private static final float STROKE_WIDTH_DP = 1f;

    private final Paint mSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mStrokeWidth;
    private boolean mHasStroke;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStrokeWidth = STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        mSolidPaint.setStyle(Paint.Style.FILL);
        // Color 0 is fully transparent, so no background shows until setSolidColor is called.
        mSolidPaint.setColor(0);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        // The stroke takes the text color from construction time; a later setTextColor does not
        // change it.
        mStrokePaint.setColor(getCurrentTextColor());
    }

    public void setHasStroke(boolean hasStroke) {
        mHasStroke = hasStroke;
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setSolidColor(int color) {
        mSolidPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mStrokeWidth / 2f;
        // The rectangle is inset by half the stroke so the stroke stays inside the view. Example:
        // density 3 gives a 3px stroke; a 60px-tall view gets a rect from 1.5 to 58.5, height 57,
        // corner radius 28.5.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = mRect.height() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mSolidPaint);
        if (mHasStroke) {
            canvas.drawRoundRect(mRect, radius, radius, mStrokePaint);
        }
        // The text is drawn last so it sits over the background and the border.
        super.onDraw(canvas);
    }
}
