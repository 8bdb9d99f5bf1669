/*
 * A TextView that outlines itself with a thin rounded rectangle in a set color, drawn before the
 * text. The paint and sizes are rebuilt on each draw from the current color and screen density.
 */
package com.dortefen.town.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class WubaTownTagTextView extends TextView {
    private Paint mpaint;
    private int bgColor = Color.parseColor("#FF552E");
    private int roundWidth;
    private int strokeWidth;

    public WubaTownTagTextView(Context context) {
        super(context);
    }

    public WubaTownTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaTownTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRoundBg(canvas);
        super.onDraw(canvas);
    }

    private void drawRoundBg(Canvas canvas){
            initPaint();
            // Corners have a radius of 2 dp.
            this.roundWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            // Insets the rectangle by the stroke width minus one pixel; at a density of 3 the 1 dp
            // stroke is 3 px, giving a 2 px inset on each side.
            float v = mpaint.getStrokeWidth() - 1F;
            RectF rect = new RectF(0F + v, 0F + v, this.getMeasuredWidth() - v, this.getMeasuredHeight() - v);
            canvas.drawRoundRect(rect, this.roundWidth, this.roundWidth, this.mpaint);
    }

    /**
     * Applies on the next draw, since initPaint reads bgColor each time; it does not redraw by
     * itself.
     */
    public void setBgColr(int color){
        bgColor = color;
    }


    private void initPaint(){
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mpaint = new Paint();
        mpaint.setStrokeWidth((float)this.strokeWidth);
        mpaint.setAntiAlias(true);
        mpaint.setDither(true);
        mpaint.setStyle(Paint.Style.STROKE);
        mpaint.setColor(bgColor);
    }

}
