/*
 * Draws one line of text on a canvas and, when the text is too wide for the display, scrolls two
 * copies of it leftward with a SPACE gap between them. setText measures the text, decides whether
 * it must roll, creates two infinitely repeating ValueAnimators once, and starts them. Their
 * update callbacks ignore the animated value and simply move mHeadOffset and mEndOffset one pixel
 * left per frame, wrap them, and invalidate. onMeasure sets the text rectangles and baselines, and
 * onDraw places both copies from the current offsets and paints 30 px gradient strips at each
 * edge. Window visibility starts or cancels the animators.
 */
package com.dortefen.tribe.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dortefen.tribe.R;

/**
 * 跑马灯textview
 */

public class MarqueeTextView extends View{

    private static String TAG = "MarqueeTextView";

    private String mContent ;
    /**
     * Measured width plus one pixel, so a fractional width rounds up.
     */
    private int mTextWidth = 0;//文字真实宽度
    private int viewWidth;//view的宽度
    /**
     * Gap in pixels between the end of one copy and the start of the next.
     */
    private int SPACE = 250;
    //首部文字内容
    private Paint mHeadPaint;
    private Rect mHeadRect;
    private int mHeadBaseLine;
    /**
     * Horizontal shift of the first copy; decremented by the head animator and wrapped around.
     */
    private int mHeadOffset;
    private ValueAnimator mHeadAnimator;
    //尾部文字内容
    private Paint mEndPaint;
    private Rect mEndRect;
    private int mEndBaseLine;
    /**
     * Shift of the second copy, relative to its start one text width plus SPACE to the right.
     */
    private int mEndOffset;
    private ValueAnimator mEndAnimator;

    private LinearGradient mLeftGradient;
    private LinearGradient mRightGradient;
    private Paint mHeadBgPaint;
    private Paint mEndBgPaint;

    private boolean mNeedRoll;//是否需要滚动

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHeadPaint = new Paint();
        // Both paints share one text size, so the head paint's font metrics and measurements also
        // hold for the end paint.
        mHeadPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
        mHeadPaint.setColor(Color.BLACK);
        mHeadPaint.setTextAlign(Paint.Align.LEFT);
        mHeadPaint.setAntiAlias(true);

        mEndPaint = new Paint();
        mEndPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
        mEndPaint.setColor(Color.BLACK);
        mEndPaint.setTextAlign(Paint.Align.LEFT);
        mEndPaint.setAntiAlias(true);


        // LIGHTEN blending is used for the edge strips drawn over the text.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);

        //渐变背景
        mHeadBgPaint = new Paint();
        mHeadBgPaint.setXfermode(xfermode);

        mEndBgPaint = new Paint();
        mEndBgPaint.setXfermode(xfermode);

        // Left strip fades from opaque black at x 0 to transparent at x 30; the right gradient is
        // rebuilt for the real width in onSizeChanged.
        mLeftGradient = new LinearGradient(0,0,30,0,new int[]{Color.parseColor("#000000"),0},null, Shader.TileMode.CLAMP);
        mRightGradient = new LinearGradient(0,0,30,0,new int[]{Color.parseColor("#dfdfdf"),0},null, Shader.TileMode.CLAMP);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before any text is set, default measuring applies and no rectangles exist, so onDraw
        // draws nothing.
        if (mContent == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = mTextWidth;
        int height = (int) getContext().getResources().getDimension(R.dimen.dp18);

        // Layout params decide each side: a WRAP_CONTENT width uses the text width and a
        // WRAP_CONTENT height uses dp18; any other setting takes the spec size.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, height);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, heightSpecSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSpecSize, height);
        } else {
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }

        Paint.FontMetricsInt fm = mHeadPaint.getFontMetricsInt();

        int top = getPaddingTop();
        // Rectangle height is the font's full top-to-bottom extent.
        int bottom = top + fm.bottom - fm.top;
        int left = getPaddingLeft() + mHeadOffset;
        int right = left + mTextWidth;
        if (mHeadRect == null) {
            mHeadRect = new Rect();
        }
        if (mEndRect == null) {
            mEndRect = new Rect();
        }
        mHeadRect.set(left, top, right, bottom);
        // Centers the text vertically, plus a 2 px nudge; e.g. fm.top -14, fm.bottom 4, padding 0
        // gives rect 0..18 and baseline (18-4+14)/2+2 = 16.
        mHeadBaseLine = (mHeadRect.bottom + mHeadRect.top - fm.bottom - fm.top) / 2 + 2;

        mEndRect.set(left, top, right, bottom);
        mEndBaseLine = (mEndRect.bottom + mEndRect.top - fm.bottom - fm.top) / 2 + 2;

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Rolling resumes only when the window is visible; otherwise both animators are cancelled
        // and the offsets freeze.
        if (visibility == View.VISIBLE && mNeedRoll) {
            start();
        } else {
            forceCancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        // Moves the right fade to the last 30 px of the new width.
        mRightGradient = new LinearGradient(w - 30,0,w,0,new int[]{Color.parseColor("#dfdfdf"),0},null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mContent == null || mHeadRect == null || mEndRect == null) {
            return;
        }
        // Recomputed each frame because the offsets change between draws.
        mHeadRect.left = getPaddingLeft() + mHeadOffset;
        mHeadRect.right = mHeadRect.left + mTextWidth;
        canvas.drawText(mContent, mHeadRect.left, mHeadBaseLine, mHeadPaint);
        if(mNeedRoll){
            // Example: text width 400 with both offsets 0 puts the head copy at the left padding
            // and the second copy at x 650.
            mEndRect.left = mTextWidth + SPACE + mEndOffset;
            mEndRect.right = mEndRect.left + mTextWidth;
            canvas.drawText(mContent, mEndRect.left, mEndBaseLine, mEndPaint);
        }

        // Only the left strip is dimmed, to alpha 20; the right strip keeps its gradient's
        // opacity.
        mHeadBgPaint.setShader(mLeftGradient);
        mHeadBgPaint.setAlpha(20);
        mEndBgPaint.setShader(mRightGradient);
        canvas.drawRect(0,0,30,getMeasuredHeight(),mHeadBgPaint);
        canvas.drawRect(getMeasuredWidth()-30,0,getMeasuredWidth(),getMeasuredHeight(),mEndBgPaint);
    }

    public void setText(String content){
        mContent = content;
        mTextWidth = (int) (mHeadPaint.measureText(mContent, 0, mContent.length()) + 1);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        requestLayout();
        // Rolling is decided against the display width, not the view's width; e.g. display 1080,
        // text 900, no padding and dp18 of 54 gives 954, so the text stays static.
        if(mTextWidth + getPaddingLeft() + getPaddingRight() + (int) getContext().getResources().getDimension(R.dimen.dp18) < width){
            mNeedRoll = false;
            mHeadOffset = 0;
            mEndOffset = 0;
            requestLayout();
            forceCancel();
            return;
        }
        mNeedRoll = true;

        if(mHeadAnimator == null){
            // Animators are built only on the first rolling setText, so later texts keep the first
            // duration.
            mHeadAnimator = ValueAnimator.ofFloat(0, mTextWidth);
            mHeadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    --mHeadOffset;//往左边滚动
                    // The head copy, after passing -(SPACE + width), jumps to width + SPACE; with
                    // width 400 it goes from -651 to 650.
                    if (mHeadOffset < -(SPACE + mTextWidth)) {
                        mHeadOffset = mTextWidth+SPACE;
                    }
                    invalidate();
                }
            });
            // Because the callback ignores the animated value, REVERSE never reverses the scroll;
            // it stays leftward at one pixel per frame.
            mHeadAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mHeadAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mHeadAnimator.setTarget(this);
            // Duration, in milliseconds equal to the text width, only sets the cycle length, not
            // the scroll speed.
            mHeadAnimator.setDuration(mTextWidth);
        }

        if(mEndAnimator == null){
            mEndAnimator = ValueAnimator.ofFloat(getWidth(), 0);
            mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    --mEndOffset;//往左边滚动
                    // The second copy returns to its start after moving 2*(SPACE + width); with
                    // width 400 it resets from -1301 to 0.
                    if (mEndOffset < -2 * (SPACE + mTextWidth)) {
                        mEndOffset = 0;
                    }
                    invalidate();
                }
            });
            mEndAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mEndAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mEndAnimator.setTarget(this);
            mEndAnimator.setDuration(mTextWidth);
        }
        start();
    }

    public void start() {
        // The isStarted check keeps running animators from restarting.
        if (mHeadAnimator != null && !mHeadAnimator.isStarted()) {
            mHeadAnimator.start();
        }
        if (mEndAnimator != null && !mEndAnimator.isStarted()) {
            mEndAnimator.start();
        }
    }


    public void forceCancel() {
        if (mHeadAnimator != null) {
            mHeadAnimator.cancel();
        }
        if (mEndAnimator != null) {
            mEndAnimator.cancel();
        }
    }

    public void cancel() {
        // Unlike forceCancel, this only stops rolling when the text is wider than the measured
        // view.
        if (mHeadAnimator != null && mTextWidth > getMeasuredWidth()) {
            mHeadAnimator.cancel();
        }
        if (mEndAnimator != null && mTextWidth > getMeasuredWidth()) {
            mEndAnimator.cancel();
        }
    }

}
