/*
 * A badge-style TextView that paints a filled colored shape behind its text. Measuring widens the
 * view to at least its height, and drawing picks a circle for text of zero or one character and a
 * pill-shaped rounded rectangle for longer text, then draws the text on top.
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

public class WubaTownMessageTextView extends TextView {
    private Paint mpaint;
    private int bgColor = Color.parseColor("#FF6356");
    private int strokeWidth;

    public WubaTownMessageTextView(Context context) {
        super(context);
    }

    public WubaTownMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaTownMessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted first so the text ends up above it.
        drawMessageBg(canvas);
        super.onDraw(canvas);
    }

    private void drawMessageBg(Canvas canvas) {
        // With "9" in a 30 px tall view the badge is a circle of 15 px radius; with "99" it is a
        // rounded rectangle whose ends are half circles.
        if(getText() != null && getText().length() > 1) {
            drawRoundRectBg(canvas);
        }else {
            drawRoundBg(canvas);
        }
    }

    private void drawRoundBg(Canvas canvas){
        if(this.getMeasuredWidth() > 0 &&
                this.getMeasuredHeight() > 0){
            initPaint();

            // Radius is half the measured height, centered across the width.
            int b = ((this.getMeasuredHeight())/2);
            canvas.drawCircle((float) ((this.getWidth())/2), (float) b, (float) b, this.mpaint);
        }
    }

    private void drawRoundRectBg(Canvas canvas){
        if(this.getMeasuredWidth() > 0 &&
                this.getMeasuredHeight() > 0){
            initPaint();

            int b = ((this.getMeasuredHeight())/2);
            RectF oval = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            canvas.drawRoundRect(oval, b, b, this.mpaint);
        }
    }

    /**
     * Takes effect on the next draw because the paint is rebuilt there; it does not redraw by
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
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setColor(bgColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        // Keeps the view at least as wide as it is tall so a single character still gets a full
        // circle.
        if(widthSize < heightSize){
            widthSize = heightSize;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

}
