/*
 * Draws a vertical strip of index letters, splits its height evenly among them, highlights the
 * touched letter with a rounded box, and reports touches to two optional listeners. A touch's Y
 * position maps to a letter index. On a down event, or when a move reaches a new index,
 * performSelected notifies the item listener and calls showOverlay. showOverlay works out where a
 * hint popup should sit and calls onChange. It then restarts an 800 ms timer whose runnable calls
 * onRelease. mTouchIndex is shared between touch handling and onDraw. mOverlayIsShowing, mLetter
 * and the offsets decide whether a repeat onChange is sent.
 */
package com.dortefen.cityselect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dortefen.basicbusiness.R;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市检索列表索引 View
 */

public class CityIndexView extends View {
    /**
     * Letters are drawn top to bottom in list order. While the list is empty nothing is drawn and
     * every touch is consumed without effect.
     */
    private List<String> mLetters = new ArrayList<String>();
    private Paint mPaint = new Paint();
    /**
     * A value of -1 means no letter is highlighted; up or cancel resets it to -1.
     */
    private int mTouchIndex = -1;
    /**
     * 显示Overlay文本
     */
    private boolean mOverlayIsShowing = false;

    public static final String SEARCH_LETTER = "#";
    /**
     * Holds the letter last passed to showOverlay, compared with the next one so onChange is not
     * sent again for the same letter and position.
     */
    private String mLetter;
    /**
     * 置顶图标
     */
    private int mDrawbleId = R.drawable.city_locate_icon;
    /**
     * 弹出提示view位置
     */
    private int mOffsetY, mOffsetX;

    private PopupWindow mPopupWindow;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnTextChangedListener mOnTextChangedListener;

    /**
     * Runs the delayed dismiss; removing callbacks before each post keeps at most one dismiss
     * pending.
     */
    private WubaHandler mHandler = new OverlayHandler();
    private Runnable mDismissOverlayRunnable = new DismissOverlayRunnable();

    public CityIndexView(Context context) {
        super(context);
        init();
    }

    public CityIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CityIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 设置手指触摸时候选中索引回调
     * @param listener
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
    }

    /**
     * 设置显示索引文字回调
     * @param listener
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.mOnTextChangedListener = listener;
    }

    /** 设置索引字母 */
    public void setLetters(List<String> letters) {
        // A null list is ignored and the current letters stay. A non-null list is stored as given,
        // so later changes to it show on the next redraw.
        if(letters != null) {
            this.mLetters = letters;
            invalidate();
        }
    }

    private void init() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int letterNumber = mLetters.size();
        if(letterNumber == 0)
            return;
        final int height = getHeight();
        final int width = getWidth();
        // Integer division, so any remainder is left blank at the bottom: a height of 540 with 27
        // letters gives rows of 20 px each.
        final int letterHeight = height / letterNumber;
       
        for(int i = 0; i < letterNumber;i++) {
        	// Lists with fewer than 9 letters use the larger text size.
        	float textSize = getResources().getDimension(mLetters.size() < 9 ? R.dimen.city_letter_big_size : R.dimen.city_letter_size);
        	mPaint.setTextSize(textSize);
            mPaint.setAntiAlias(true);
        	int centerX = width / 2;
            float xPos = centerX - mPaint.measureText(mLetters.get(i)) / 2;
            // This is the vertical centre of row i; with 20 px rows, row 3 is centred at 70.
            float lineheight = letterHeight * i + (letterHeight / 2);
            if(i == mTouchIndex) {
            	
                int roundBoxWidth = ScreenUtils.dip2px(getContext(), 3);
                // The corner radius is half the width minus the inset, so the box ends are as
                // round as the strip allows.
                int roundRx = centerX - roundBoxWidth;
                int roundRy = centerX - roundBoxWidth;
                // The box covers the row above, the touched row and the row below, clamped to the
                // list. For i = 0 it spans rows 0 to 2; for the last letter it ends at the bottom
                // row.
                int roundBoxStartY = (i - 1) < 0 ? 0 : (i - 1);
                int roundBoxEndY = (i + 2) > letterNumber ? letterNumber : (i + 2);
            	RectF rectF = new RectF(roundBoxWidth, roundBoxStartY * letterHeight, width - roundBoxWidth, roundBoxEndY * letterHeight);
            	mPaint.setColor(Color.parseColor("#33FF552E"));
            	canvas.drawRoundRect(rectF, roundRx, roundRy, mPaint);
                mPaint.setColor(Color.parseColor("#FF552E"));
            } else {
                mPaint.setColor(Color.parseColor("#999999"));
            }
            
            if(SEARCH_LETTER.equals(mLetters.get(i))) {
                Drawable drawable = getResources().getDrawable(mDrawbleId);
                // The "#" entry draws the icon instead of text, pulled left of the text position
                // and starting at the row centre.
                int left = (int) (xPos / 1.2);
                int top = (int) (lineheight + 0f);
                int right = left + drawable.getIntrinsicWidth();
                int bottom = top + drawable.getIntrinsicHeight();
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(canvas);
            } else {
                canvas.drawText(mLetters.get(i), xPos, lineheight + textSize / 2, mPaint);
                // Reset clears colour, size and anti-aliasing. The next iteration sets all of them
                // again before drawing.
                mPaint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	int letterSize = mLetters.size();
    	if(letterSize == 0) {
    		return true;
    	}
        final int action = event.getAction();
        // Truncates the Y fraction to a row: y = 95 on a 540 px view with 27 letters gives 4.75,
        // so index 4. A touch below the view yields an index past the end, which performSelected
        // ignores and onDraw never highlights.
        final int newIndex = (int) ((event.getY() / getHeight()) * letterSize);
        switch (action) {
            case MotionEvent.ACTION_DOWN :
            	if(mOnItemSelectedListener != null) {
            		// onTouchDown fires on every press, before onSelected.
            		mOnItemSelectedListener.onTouchDown();
            	}
                performSelected(newIndex);
                mTouchIndex = newIndex;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL :
            case MotionEvent.ACTION_UP :
                // Only the highlight is cleared here; the hint stays until the pending dismiss
                // runs.
                mTouchIndex = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE :
                // Dragging within one row does nothing, so onSelected fires once per row entered.
                if(mTouchIndex != newIndex) {
                    performSelected(newIndex);
                    mTouchIndex = newIndex;
                    invalidate();
                }
                break;
        }
        // Every event is reported as handled, including those that arrive while the letter list is
        // empty.
        return true;
    }
    
    private void performSelected(int item) {
        if(item >= 0 && item < mLetters.size()) {
            String token = mLetters.get(item);
            showOverlay(token, item);
            if(mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onSelected(item, token);
            }
        }
    }

    private void showOverlay(String letter, int item) {
        /** 弹出提示横向偏移 */
        int offsetX = -ScreenUtils.dip2px(getContext(), 70);
        // Computed as a float so the centring below keeps fractional row heights.
        float letterHeight = (((float) getHeight()) / mLetters.size());
        /** 居中弹出 */
        int offsetY = (int) (item * letterHeight - (ScreenUtils.dip2px(getContext(), 60) - letterHeight) / 2);
        if(item == 0) {
            offsetY = 0;
        }
        // The first hint after a dismiss always notifies. Later calls notify only when the letter
        // or an offset changed.
        if(!mOverlayIsShowing) {
            mOverlayIsShowing = true;
            if(mOnTextChangedListener != null) {
                mOnTextChangedListener.onChange(letter, offsetY);
            }
        } else {
            if(!TextUtils.equals(mLetter, letter) || offsetX != mOffsetX || offsetY != mOffsetY) {
                if(mOnTextChangedListener != null) {
                    mOnTextChangedListener.onChange(letter, offsetY);
                }
            }
        }

        mLetter = letter;
        mOffsetX = offsetX;
        mOffsetY = offsetY;

        /** 800毫秒未动隐藏 */
        mHandler.removeCallbacks(mDismissOverlayRunnable);
        // Each selection restarts the 800 ms countdown, so the hint stays while the finger keeps
        // moving.
        mHandler.postDelayed(mDismissOverlayRunnable, 800);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag makes the next showOverlay notify again. Removing the callback means
        // onRelease is not sent after detach.
        if(mOverlayIsShowing) {
            mOverlayIsShowing = false;
        }
        /** 清除消息 */
        mHandler.removeCallbacks(mDismissOverlayRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 隐藏弹出view
     */
    class DismissOverlayRunnable implements Runnable {

        @Override
        public void run() {
            if(mOnTextChangedListener != null) {
                mOnTextChangedListener.onRelease();
            }
            // Cleared after onRelease so the next selection starts a fresh hint.
            mOverlayIsShowing = false;
        }

    }

    public interface OnTextChangedListener {
        /**
         * y is the offsetY from showOverlay, in pixels from the top of this view.
         */
        public void onChange(String s, int y);
        public void onRelease();
    }

    public interface OnItemSelectedListener {
    	public void onTouchDown();
        public void onSelected(int index, String letter);
    }

    class OverlayHandler extends WubaHandler {
        @Override
        public boolean isFinished() {
        	// Returns true when there is no context or the hosting Activity is finishing. Any
        	// non-Activity context returns false.
        	Context mContext = getContext();
        	if(mContext == null) { return true; }
    		return (getContext() instanceof Activity) ? ((Activity) getContext()).isFinishing() : false;
        }
    }
}
