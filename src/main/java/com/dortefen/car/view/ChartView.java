/*
 * Price-trend chart drawn entirely in onDraw from a DTagsTitleAreaBean.Analyse: a title and unit
 * row, horizontal grid lines, a polyline of trend prices scaled against the current price, x-axis
 * titles and a centered description. setData stores the analysis and current price and
 * invalidates. onMeasure fixes mWidth and mHeight, which onDraw uses for all horizontal layout.
 * The grid pass must run before the polyline because it sets line2Y and bottomLinne, the vertical
 * bounds prices are mapped into. One shared Paint carries color, stroke, shadow and path effect
 * between passes, so each pass sets what it needs.
 */
package com.dortefen.car.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.dortefen.car.R;
import com.dortefen.car.model.DTagsTitleAreaBean;

/**
 * @function 自定义图表控件
 */
public class ChartView extends View {
    //横线分割的行数
    private int rows = 5;
    /**
     * Added to the title baseline; at 0 the title sits at half the 38dp row height.
     */
    private int debugDeltaY = 0;
    private final Paint paint = new Paint();//线画笔
    private final Resources res;
    private int colorX;
    private int colorLine;
    private final int colorShadow;
    private final float refSize;
    private DTagsTitleAreaBean.Analyse mAnalyse;
    private int mWidth;//控件宽度
    private int mHeight;//控件高度
    private int mWindowWidth;
    private int mWindowHeight;
    private int dp_10;
    /**
     * Set by the grid pass in onDraw to the y of grid line index 2, which is where the current
     * price is plotted.
     */
    private int line2Y;//第2条线的Y坐标 第2条线 第3条线之间为折线区
    /**
     * y of the last grid line. The lowest price lands half a row above it.
     */
    private int bottomLinne;
    private int dp_20;
    /**
     * Highest and lowest of the current price and the trend texts from index 1 on, recomputed on
     * every draw.
     */
    private Float mMaxPrice;
    private Float mMinPrice;
    private String mCurrentPrice;

    /**
     * The only constructor takes an AttributeSet, as layout inflation supplies. The software layer
     * sends the shadowed lines and circles and the DST_OVER segment in onDraw through the software
     * renderer.
     */
    public ChartView(Context context, AttributeSet atts) {
        super(context, atts);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        res = this.getContext().getResources();
        colorX = res.getColor(R.color.car_color_dbf);
        colorLine = res.getColor(R.color.car_color_ff603a);
        colorShadow = res.getColor(R.color.car_color_335d1100);
        refSize = res.getDimension(R.dimen.car_detail_sp_13);
        dp_10 = res.getDimensionPixelSize(R.dimen.car_detail_dp_10);
        dp_20 = res.getDimensionPixelSize(R.dimen.car_detail_dp_20);
    }

    /**
     * A null item or null analyse is ignored and the previous data stays shown. price must be a
     * numeric string, because onDraw parses it with Float.valueOf.
     */
    public void setData(DTagsTitleAreaBean.PricePart item) {
        if (null == item || item.analyse == null) {
            return;
        }
        mCurrentPrice = item.price;
        this.mAnalyse = item.analyse;
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The window size caps the wrap_content size and is read again on every measure pass.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = wm.getDefaultDisplay().getWidth();
        mWindowHeight = wm.getDefaultDisplay().getHeight();
        //计算出来的width高度包含了 padding
        //唯一因素导致的FILL_PARENT、AT_MOST混淆:
        //MeasureSpec.EXACTLY是精确尺寸，当我们将控件的layout_width或layout_height指定为具体数值时
        //如andorid:layout_width="50dp"，或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸

        // MeasureSpec.AT_MOST是最大尺寸，当控件的layout_width或layout_height指定为WRAP_CONTENT时
        // 控件大小一般随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可
        // 因此，此时的mode是AT_MOST，size给出了父控件允许的最大尺寸。
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int defaultWidth = res.getDimensionPixelSize(R.dimen.car_detail_dp_345);
        int defaultHeight = res.getDimensionPixelSize(R.dimen.car_detail_dp_210);
        // EXACTLY and UNSPECIFIED modes take the spec size unchanged. Only AT_MOST uses the
        // smallest of 345dp, the window width and the spec size. For example, 345dp at density 3
        // is 1035px, so a window of 1080 and a spec of 1080 give 1035.
        mWidth = widthSize;
        if (widthMode == MeasureSpec.AT_MOST) {
            // 自定义控件wrap_content时  此时根据内容算出宽度为 defaultWidth
            // 与 mWindowWidth 比较取较小值作为控件宽度

            // 布局 wrap_content
            // 取 defaultWidth mWindowWidth 的最小值
            //fill_parent 的widthSize是具体数字 不会走这个
            mWidth = Math.min(defaultWidth, mWindowWidth);
            // 宽度不能超过 widthSize
            mWidth = Math.min(widthSize, mWidth);
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        mHeight = heightSize;
        // Same rule for height, with a 210dp default.
        if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = Math.min(defaultHeight, mWindowHeight);
            mHeight = Math.min(heightSize, mHeight);
        }

        // onDraw reads these fields rather than getWidth(), so drawing follows this measured size.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setData has stored an analysis.
        if (mAnalyse == null) {
            return;
        }
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        //标题基线 选择框高度 / 2
        int startHeight = (res.getDimensionPixelSize(R.dimen.car_detail_dp_38) / 2) + debugDeltaY;
        //绘制标题
        paint.setTextSize(refSize);
        paint.setColor(res.getColor(R.color.car_color_333333));
        canvas.drawText(mAnalyse.figure_text, 0, startHeight, paint);
        //单位
        paint.setTextSize(res.getDimension(R.dimen.car_detail_sp_11));
        paint.setColor(res.getColor(R.color.car_color_999999));
        // Right-aligns the unit text by subtracting its width plus 5px from the right padding
        // edge.
        int contentWidth = (int) (mWidth - getPaddingRight() - paint.measureText(mAnalyse.unit_text) - 5);
        canvas.drawText(mAnalyse.unit_text, contentWidth, startHeight, paint);

        //start 1.选择框
        paint.setColor(colorX);
        if (true) {
            int startLeft = dp_10;
            int startItemHeight = res.getDimensionPixelSize(R.dimen.car_detail_dp_38);
            // Grid lines run from dp_10 to the content width minus 20px, one 38dp row apart.
            int width = mWidth - getPaddingLeft() - getPaddingRight() - res.getDimensionPixelSize(R.dimen.px20);

            //分割线
            paint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.car_listdata_item_widget_v_margin));
            paint.setColor(colorX);
            int builderHeight = 0;
            for (int i = 0; i < rows; i++) {
                int startX = startLeft;
                int startY = builderHeight;
                int stopX = width;
                int stopY = builderHeight;
                if(i == 0){
                    paint.setPathEffect(new DashPathEffect(new float[]{5,5},0));
                }else {
                    paint.setPathEffect(null);
                }
                if (i != 1) {//除第2条线外其他线条
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                }
                // With the 76px row, line2Y becomes 152 and bottomLinne 304.
                if (i == 2) {
                    line2Y = startY;
                }
                if (i == rows - 1) {
                    bottomLinne = startY;
                }
                builderHeight += startItemHeight;
            }
        }
        //end 1.选择框

        //start 3.折线区域
        int line;
        if (mAnalyse.analyseTends != null) {
            int startLeft = dp_10;
            int startItemHeight = res.getDimensionPixelSize(R.dimen.car_detail_dp_38);
            // Point spacing is dy / (count − 1) in integers, so a dy of 900 with 4 points gives
            // 300px. A single point gives 0, and an empty list draws no points or titles.
            int width = mWidth - getPaddingLeft() - getPaddingRight() - res.getDimensionPixelSize(R.dimen.px20);
            //折线区域宽度
            int dy = width - startLeft;
            //X坐标点的间距
            int stepY = mAnalyse.analyseTends.size() > 1 ? dy / (mAnalyse.analyseTends.size() - 1) : 0;
            // This starting point is replaced by point 0 before any segment is drawn, since
            // segments begin at i == 1.
            float startXpoint = startLeft + res.getDimensionPixelSize(R.dimen.car_detail_dp_5);
            float startYpoint = 0;
            paint.setStrokeWidth(10);
            paint.setColor(colorLine);
            paint.setShadowLayer(20, 10, 10, colorShadow);
            paint.setStyle(Paint.Style.FILL);
            // Float.valueOf throws if mCurrentPrice is not numeric. Point 0 is plotted at this
            // current price, not at its own text.
            float lastPrice = Float.valueOf(mCurrentPrice);
            Paint paintText = new Paint();
            paintText.setColor(res.getColor(R.color.car_detail_auth_area_text_color_highlight));
            paintText.setTextSize(res.getDimension(R.dimen.car_detail_sp_13));
            mMaxPrice = Float.valueOf(mCurrentPrice);
            mMinPrice = Float.valueOf(mCurrentPrice);
            //找出最大值 最小值
            for (int i = 1; i < mAnalyse.analyseTends.size(); i++) {
                // The loop starts at index 1 because index 0 is represented by the current price;
                // each text must parse as a float.
                Float tmpPrice = Float.valueOf(mAnalyse.analyseTends.get(i).text);
                if (tmpPrice > mMaxPrice) {
                    mMaxPrice = tmpPrice;
                }
                if (tmpPrice < mMinPrice) {
                    mMinPrice = tmpPrice;
                }
            }
            Paint tempPaint = new Paint();
            tempPaint.setStrokeWidth(10);
            tempPaint.setColor(colorLine);
            tempPaint.setStyle(Paint.Style.FILL);
            int r = res.getDimensionPixelOffset(R.dimen.car_detail_radius_dp_3);
            float stopYpoint = lastPrice;
            for (int i = 0; i < mAnalyse.analyseTends.size(); i++) {
                //绘制各个点
                float stopXpoint = (startLeft + (stepY * i));
                String text = mAnalyse.analyseTends.get(i).text;
                if (i > 0) {
                    stopYpoint = Float.valueOf(text);
                }
                //根据价格换算出Y点坐标
                float priceSpan = mMaxPrice * 100 - mMinPrice * 100;
                // Maps a price to y relative to the current price. The current price sits on
                // line2Y, and a price lower by the full max–min span sits half a row above
                // bottomLinne. With line2Y 152, bottomLinne 304 and a 76px row, the range is
                // 114px. With current 10, max 10 and min 8 the span is 200, so price 8 lands at
                // 114/200 × 200 + 152 = 266. Prices above the current one go above line2Y, and an
                // all-equal series stays on line2Y.
                float pointHeight = priceSpan == 0 ? line2Y : (bottomLinne - startItemHeight / 2 - line2Y) / priceSpan *
                        (lastPrice * 100 - stopYpoint * 100) + line2Y;
                // The first point moves right by half of dp_10 and the last left by 20px. Only the
                // dots, price labels and segments use these shifted x values; the axis titles
                // below use the unshifted ones.
                if (i == 0) {
                    int dp_half = dp_10 / 2;
                    stopXpoint = dp_half + stopXpoint;
                }//末尾X 往左移动20像素
                else if (i == mAnalyse.analyseTends.size() - 1) {
                    stopXpoint = stopXpoint - 20;
                }
                // Point 0 is drawn as a ring: a dp_6 dot in the line color with shadow, covered by
                // a white dp_3 dot. tempPaint then returns to the line color and shadow for the
                // first segment.
                if (i == 0) {
                    tempPaint.setStyle(Paint.Style.FILL);
                    tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    tempPaint.setColor(res.getColor(R.color.backgroud_white));
                    canvas.drawCircle(stopXpoint, pointHeight, res.getDimensionPixelOffset(R.dimen.car_detail_dp_6), paint);
                    canvas.drawCircle(stopXpoint, pointHeight, res.getDimensionPixelOffset(R.dimen.car_detail_radius_dp_3), tempPaint);
                    tempPaint.setColor(colorLine);
                    tempPaint.setShadowLayer(20, 10, 10, colorShadow);
                } else {
                    // Other points are plain dots of radius r drawn with the shadowed line paint.
                    canvas.drawCircle(stopXpoint, pointHeight, r, paint);
                }

                if (i > 0) {
                    paintText.setColor(res.getColor(R.color.car_color_666666));
                }
                //绘制价格 左上
                if (i == 0) {
                    // Price labels sit dp_10 above their point. The first starts at x 0 in the
                    // highlight color; the rest are centered on their point in grey.
                    canvas.drawText(text, 0, pointHeight - dp_10, paintText);
                } else {
                    canvas.drawText(text, stopXpoint - paintText.measureText(text) / 2, pointHeight - dp_10, paintText);
                }

                if (i == 1) {
                    //加链接线 白色作为掩盖
                    tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                    canvas.drawLine(startXpoint, startYpoint, stopXpoint, pointHeight, tempPaint);
                } else if (i > 0) {
                    canvas.drawLine(startXpoint, startYpoint, stopXpoint, pointHeight, paint);
                }

                // Each point becomes the start of the next segment.
                startXpoint = stopXpoint;
                startYpoint = pointHeight;
            }

            //绘制刻度
            line = bottomLinne + dp_20;//图标行高度
            // Axis titles sit dp_20 below the bottom grid line.
            paint.setColor(res.getColor(R.color.car_color_666666));
            paint.setTextSize(res.getDimension(R.dimen.car_detail_sp_11));
            // The shadow is cleared so the titles and description are drawn without it.
            paint.clearShadowLayer();
            for (int i = 0; i < mAnalyse.analyseTends.size(); i++) {
                float pxWidth = paint.measureText(mAnalyse.analyseTends.get(i).title);
                float ftWidth = 0f;
                if (i == 0) {
                    ftWidth = 0f;
                } else if (i == mAnalyse.analyseTends.size() - 1) {
                    // The last title is clamped to end at or before the grid's right end. On a
                    // 900px grid, a 60px title whose centered start would be 870 begins at 840
                    // instead.
                    ftWidth = Math.min(width - pxWidth, (startLeft + (stepY * i) - pxWidth / 2));
                } else {
                    ftWidth = (startLeft + (stepY * i) - pxWidth / 2);
                }
                canvas.drawText(mAnalyse.analyseTends.get(i).title, ftWidth, line, paint);
            }
        } else {
            // Without trend data, the description baseline sits dp_25 from the top.
            line = 0;
        }
        // 底部描述 间距25dp
        paint.setTextSize(res.getDimension(R.dimen.car_detail_sp_11));
        paint.setColor(res.getColor(R.color.car_color_999999));
        // Centered on mWidth without regard to padding, with the baseline 25dp below the
        // axis-title row.
        int startX = (int) (this.mWidth / 2 - paint.measureText(mAnalyse.description) / 2);
        int startY = line + res.getDimensionPixelSize(R.dimen.car_detail_dp_25);
        canvas.drawText(mAnalyse.description, startX, startY, paint);
    }
}
