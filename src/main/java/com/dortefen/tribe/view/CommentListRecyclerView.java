/*
 * Intercepts touch gestures that are mostly horizontal from its children. On down it records the
 * raw touch point and clears the drag flag. Each move tests the distance travelled against a fixed
 * slop, and up or cancel clears the flag. While the flag is set, every event goes to this view's
 * own onTouchEvent.
 */
package com.dortefen.tribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: 帖子详情页评论
 */

public class CommentListRecyclerView extends RecyclerView {


    /**
     * Once a move qualifies, this stays true until the next down, up or cancel, so every later
     * move in the same gesture is intercepted too.
     */
    boolean canDrag = false;
    int mDownX = 0;
    int mDownY = 0;
    /**
     * Fixed pixel threshold, not scaled by screen density; some axis must exceed it before a drag
     * can count.
     */
    int touchSlop = 30;

    public CommentListRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CommentListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentListRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                canDrag = false;
                // Raw screen coordinates keep the offsets correct even if this view moves while
                // the gesture is in progress.
                mDownY = (int) e.getRawY();
                mDownX = (int) e.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                int downMoveY = (int) e.getRawY();
                int downMoveX = (int) e.getRawX();
                // Example: down at (100,200) and move to (140,210) give disX 40 and disY 10; 40
                // exceeds 30 and 40 > 10, so canDrag becomes true. A move of (20,25) exceeds the
                // slop but stays vertical, so it does not.
                int disY = downMoveY - mDownY;
                int disX = downMoveX - mDownX;
                // Intercept mainly horizontal drags that exceed the touch slop
                if ((Math.abs(disX) > touchSlop || Math.abs(disY) > touchSlop) && Math.abs(disX) > Math.abs(disY)) {
                    canDrag = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canDrag = false;
                break;
        }
        // Even without a horizontal drag, RecyclerView's own scroll interception still applies.
        if (canDrag || super.onInterceptTouchEvent(e)) {
            return true;
        }
        return false;
    }
}
