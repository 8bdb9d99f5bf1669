/*
 * Draws a vertical strip of index letters, each in an equal slice of the view's height, and
 * reports which letter the finger is on. dispatchTouchEvent maps the touch's y coordinate to an
 * index in mLetters. When that index differs from mChoose, it notifies the changed listener,
 * stores the index and redraws, and onDraw then paints that letter highlighted. Lifting or
 * cancelling calls the finish listener and clears the choice. setLetters replaces the default
 * array, and showSearch makes onDraw draw an icon instead of the first entry.
 */
package com.dortefen.activity.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.basicbusiness.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityLetterListView extends View {

    private Context mContext;

    public CityLetterListView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CityLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CityLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * 按键释放的监听
     */
    private onTouchingLetterFinish onTouchingLetterFinishListener;

    private boolean mIsShowSearch;

    /**
     * Default index used until setLetters is called. When showSearch is on, the first entry is
     * covered by the search icon and its text is not drawn.
     */
    private String[] mLetters = new String[] { "$", "#", "#", "A", "B", "C",
            "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private Paint mPaint = new Paint();

    private boolean mIsShowBkg = false;
    /**
     * Index of the highlighted letter, or -1 when none. Touches set it and release or cancel
     * clears it.
     */
    private int mChoose = -1;// 选中

    /**
     * Sorts the caller's array in place, then inserts "全" at index 1, so the result is one entry
     * longer. For example, {"B","A","$"} sorts to {"$","A","B"} and becomes {"$","全","A","B"}.
     */
    public void setLetters(String[] letters) {
        String[] newLetters = new String[letters.length + 1];
        Arrays.sort(letters);
        List<String> list = Arrays.asList(letters);
        ArrayList<String> temp = new ArrayList<String>(list);
        temp.add(1, "全");
        for (int i = 0; i < temp.size(); i++) {
            newLetters[i] = temp.get(i);
        }
        this.mLetters = newLetters;
    }

    /**
     * 显示快速搜索
     */
    public void showSearch() {
        this.mIsShowSearch = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = 0;
        int height = getHeight();
        int width = getWidth();
        // Integer division, so leftover pixels stay below the last slot. For example, 580 px and
        // 29 letters give slots of 20 px, with 0 px left over.
        int singleHeight = height / mLetters.length;
        for (i = 0; i < mLetters.length; i++) {
            mPaint.setColor(Color.parseColor("#77736B"));
            // Short lists of fewer than 9 letters use the larger text dimension.
            if (mLetters.length < 9) {
                mPaint.setTextSize(this.mContext.getResources().getDimension(R.dimen.city_letter_big_size));
            } else {
                mPaint.setTextSize(this.mContext.getResources().getDimension(R.dimen.city_letter_size));
            }
            mPaint.setAntiAlias(true);

            if (i == mChoose) {
                mPaint.setColor(Color.parseColor("#ff7800"));
            }
            // Centres the text horizontally. yPos is the slot's vertical middle, but it is used as
            // the text baseline, so glyphs sit slightly above the middle.
            float xPos = width / 2 - mPaint.measureText(mLetters[i]) / 2;
            float yPos = singleHeight * i + singleHeight / 2;
            if (i == 0 && mIsShowSearch) {
                Drawable d = this.getResources().getDrawable(R.drawable.wb_letter_search_normal);
                // The icon is placed by scaling the text position. With 20 px slots, yPos for
                // index 0 is 10, so top becomes 2.
                int left = (int) (xPos / 1.2);
                int top = (int) (yPos / 4);
                d.setBounds(left, top, left + d.getIntrinsicWidth(), top + d.getIntrinsicHeight());
                d.draw(canvas);
            } else {
                canvas.drawText(mLetters[i], xPos, yPos, mPaint);
                // reset clears colour, size and anti-aliasing, which is why all three are set
                // again at the top of each iteration.
                mPaint.reset();
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = mChoose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        final onTouchingLetterFinish listenerFinish = onTouchingLetterFinishListener;
        // The touch's fraction of the height, times the letter count. For example, y = 250 on a
        // 580 px view with 29 letters gives 12. Values outside 0 to length-1, from a finger
        // dragged past either end, fail the range checks below and change nothing.
        final int c = (int) (y / getHeight() * mLetters.length);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mIsShowBkg = true;
            // Without a changed listener, nothing is chosen or redrawn, even on touch down.
            if (oldChoose != c && listener != null) {
                if (c >= 0 && c < mLetters.length) {
                    listener.onTouchingLetterChanged(mLetters[c]);
                    mChoose = c;
                    invalidate();
                }
            }

            break;
        case MotionEvent.ACTION_MOVE:
            if (oldChoose != c && listener != null) {
                if (c >= 0 && c < mLetters.length) {
                    listener.onTouchingLetterChanged(mLetters[c]);
                    mChoose = c;
                    invalidate();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (listenerFinish != null) {
                listenerFinish.onTouchingLetterFinish();
            }
            mIsShowBkg = false;
            mChoose = -1;
            invalidate();
            break;
        }
        // super is not called, so onTouchEvent and any OnTouchListener are bypassed. Returning
        // true for every event keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setOnTouchingLetterFinish(
            onTouchingLetterFinish onTouchingLetterFinishListener) {
        this.onTouchingLetterFinishListener = onTouchingLetterFinishListener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String json);
    }

    public interface onTouchingLetterFinish {
        public void onTouchingLetterFinish();
    }
}
