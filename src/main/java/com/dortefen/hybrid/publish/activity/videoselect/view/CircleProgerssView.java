/*
 * Draws a circular upload progress ring: a light full circle as the track, with an orange arc over
 * it. setProgress turns a percentage into a sweep angle and requests a redraw. onDraw then paints
 * the track and the arc, clockwise from the top.
 */
package com.dortefen.hybrid.publish.activity.videoselect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dortefen.live.utils.DisplayUtil;

public class CircleProgerssView extends View {

    private Paint paint = new Paint();

    private int insideColor ;

    private float progressWidth  ;

    private float progress ;

    private RectF rect;
    private int degree;
    private int outsideColor;

    public CircleProgerssView(Context context) {
        this(context,null);
    }

    public CircleProgerssView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleProgerssView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        insideColor = Color.parseColor("#F3F3F3");
        progressWidth = DisplayUtil.dip2px(context,4);
        outsideColor = Color.parseColor("#FF552E");
        progress = 0;
        degree = 0;
    }

    /**
     * Values above 100 are ignored and leave the last sweep in place. The percent maps linearly to
     * degrees and is truncated: 25 gives 90, and 33 gives 118 (118.8 cut down).
     */
    public void setProgress(int progress){
        if(progress > 100){
            return;
        }
        degree = (int)((progress*1.0/100)*360);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width is the center on both axes, and the radius shrinks by half the stroke so
        // the stroke stays inside the view.
        int padding = getWidth()/2;
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);
        canvas.drawCircle(padding, padding, padding -progressWidth/2, paint);
        // The arc bounds are built once, on the first draw, and are inset by half the stroke so
        // the arc lines up with the track circle.
        if(rect == null){
            rect = new RectF(progressWidth /2, progressWidth /2, getWidth()-progressWidth /2, getWidth()-progressWidth /2);
        }

        // Arc angle 0 points to three o'clock, so rotating by -90 around the center starts the
        // sweep at twelve.
        canvas.rotate(-90,padding,padding);
        paint.setStrokeWidth(progressWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(outsideColor);
        canvas.drawArc(rect,0,degree,false,paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
