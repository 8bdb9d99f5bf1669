/*
 * Draws three same-size filled circles in a row, evenly spaced and centred vertically inside fixed
 * padding. The defaults are dip values converted to pixels at construction, and init copies them
 * into the mutable fields and prepares the paint. onMeasure always reports a size derived from
 * those fields, and onDraw places the circles with the same arithmetic, so measurement and drawing
 * agree while the fields stay unchanged.
 */
package com.dortefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 绘制三个圆点的视图
 */
public class ThreeDotView extends View {

    /** 点的尺寸，直径 */
    private int dotSize;
    /** 点与点的间距 */
    private int dotSpace;
    /** 点的颜色 */
    private int dotColor;
    /** 离上下的空白区域 */
    private int paddingTopBottom;
    /** 离左右的空白区域 */
    private int paddingLeftRight;

    /** 图形宽度 */
    private int measuredWidth;
    /** 图形高度 */
    private int measuredHeight;
    /**
     * Field initializers run after the super constructor, so getResources is available here; each
     * dip value is truncated to whole pixels, e.g. 3 dip at density 1.5 gives 4.
     */
    private final int DEFAULT_DOT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    private final int DEFAULT_DOT_SPACE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    private final int DEFAULT_PADDING_TOP_BOTTTOM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    private final int DEFAULT_PADDING_LEFT_RIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    private final int DEFAULT_DOT_COLOR = Color.parseColor("#666666");

    private Paint dotPaint;// Paint brush

    public ThreeDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ThreeDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThreeDotView(Context context) {
        super(context);
        init();
    }

    private void init() {
        dotColor = DEFAULT_DOT_COLOR;
        dotSize = DEFAULT_DOT_SIZE;
        dotSpace = DEFAULT_DOT_SPACE;
        paddingTopBottom = DEFAULT_PADDING_TOP_BOTTTOM;
        paddingLeftRight = DEFAULT_PADDING_LEFT_RIGHT;

        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // The paint is reused if it already exists and reset so that no earlier settings carry
        // over.
        if (dotPaint == null) {
            dotPaint = new Paint();
        }
        dotPaint.reset();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(dotColor);
        dotPaint.setStrokeWidth(1);//边框线宽度
        dotPaint.setStyle(Paint.Style.FILL);//实心
        dotPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /* 绘制小圆点 */
        int h = getMeasuredHeight() / 2;
        int w1 = paddingLeftRight + dotSize / 2;
        int w2 = paddingLeftRight + dotSize + dotSpace + dotSize / 2;
        int w3 = paddingLeftRight + dotSize * 2 + dotSpace * 2 + dotSize / 2;
        canvas.drawCircle(w1, h, dotSize / 2, dotPaint);
        canvas.drawCircle(w2, h, dotSize / 2, dotPaint);
        canvas.drawCircle(w3, h, dotSize / 2, dotPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size computed by super is replaced, so the view ignores the parent's measure specs
        // and always takes its content size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = generateDefaultWidth();
        measuredHeight = generateDefaultHeight();

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 生成默认宽度
     */
    private int generateDefaultWidth() {
        // At density 2 with the defaults, this gives 40 + 18 + 8 = 66 px.
        return paddingLeftRight * 2 + dotSize * 3 + dotSpace * 2;
    }

    /**
     * 生成默认高度
     */
    private int generateDefaultHeight() {
        // At density 2 with the defaults, this gives 40 + 6 = 46 px.
        return paddingTopBottom * 2 + dotSize;
    }

    public int getDotColor() {
        return dotColor;
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
        // The color is pushed into the current paint directly, so it also applies to a paint
        // installed through setDotPaint.
        dotPaint.setColor(dotColor);
    }

    public int getDotSize() {
        return dotSize;
    }

    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    public int getDotSpace() {
        return dotSpace;
    }

    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    public int getPaddingTopBottom() {
        return paddingTopBottom;
    }

    public void setPaddingTopBottom(int paddingTopBottom) {
        this.paddingTopBottom = paddingTopBottom;
    }

    public int getPaddingLeftRight() {
        return paddingLeftRight;
    }

    public void setPaddingLeftRight(int paddingLeftRight) {
        this.paddingLeftRight = paddingLeftRight;
    }

    public Paint getDotPaint() {
        return dotPaint;
    }

    public void setDotPaint(Paint dotPaint) {
        this.dotPaint = dotPaint;
    }
}
