/*
 * Arranges children in rows from left to right, starting a new row when the next child would pass
 * the right edge, and stops once the number of wraps reaches maxLine. When setShowMoreView(true)
 * is set, measuring inserts a 35dp expand button at the second wrap, in a slot chosen by how much
 * room is left on that row. Layout then places the button and stops after it. The listener is told
 * how many children precede the button or fit in the rows. Tapping the button removes it, turns
 * the feature off and lifts maxLine to the setMaxLine value.
 */
package com.dortefen.car.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.car.R;
import com.dortefen.car.youxin.utils.ScreenUtils;
import com.dortefen.live.utils.DisplayUtil;

public class FlowLayout extends ViewGroup {

    private int paddingHorizontal; //水平间距
    private int paddingVertical;//垂直间距
    /**
     * Value of showMoreViewIndex meaning that no expand button is among the children.
     */
    private final int MORE_VIEW_DEFAULT_INDEX = -1;//标识
    /**
     * Wrap count at which the expand button is inserted, and the row limit while the button is
     * enabled.
     */
    private final int SHOW_MORE_VIEW_LINE = 2;//显示展开的行数
    private int maxLine;//最大行数，标识该显示几行
    /**
     * Lets the child count be reported once; it is set false after reporting and true again when
     * the button is tapped.
     */
    private boolean isNotify =true;
    private boolean showMoreView = false;
    /**
     * Row limit from setMaxLine, kept so that maxLine can be restored after addMoreView forces it
     * to two; it is zero if never set, in which case a tap leaves maxLine at two.
     */
    private int setLine;//设置的全部行数

    /**
     * Child index where the expand button was added, or -1.
     */
    private int showMoreViewIndex = -1;
    private ShowChildCountListener mShowChildCountListener;//计数

    public interface ShowChildCountListener {
        void showChildCount(int childCount);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public FlowLayout(Context context) {
        super(context);
        init();

    }

    private void init() {
        paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.px10);
        paddingVertical = getResources().getDimensionPixelSize(R.dimen.px20);
        // Default limit of two rows until setMaxLine is called.
        maxLine = SHOW_MORE_VIEW_LINE;
    }

    public void setShowMoreView(boolean showMoreView) {
        this.showMoreView = showMoreView;
    }

    /**
     * 设置最大显示行数
     *
     * @param maxLine
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        this.setLine = maxLine;
    }

    /**
     * 显示子控件的计数器
     *
     * @param showChildCountListener
     */
    public void setShowChildCountListener(ShowChildCountListener showChildCountListener) {
        this.mShowChildCountListener = showChildCountListener;
    }

    @Override
    public void removeAllViews() {
        if (showMoreViewIndex != MORE_VIEW_DEFAULT_INDEX) {
            // Clearing the index lets addMoreView insert a fresh button for the next set of
            // children.
            showMoreViewIndex = MORE_VIEW_DEFAULT_INDEX;
        }
        super.removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Rows wrap against the screen width, not the width offered by the parent, and the
        // measured width at the end is always the screen width.
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int childWidthSize = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), mode);
        int maxLineH = 0;
        int line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            if (childView == null || childView.getVisibility() == View.GONE) {
                continue;
            }
            //父控件传入 childWidthSize。子控件有可能需要的空间为 screenWidth,如果小于 screenWidth，取自己的子控件需要的空间
            childView.measure(getChildMeasureSpec(childWidthSize, 0, childView.getLayoutParams().width), getChildMeasureSpec(heightMeasureSpec, 0, childView.getLayoutParams().height));
            int childW = childView.getMeasuredWidth();
            int childH = childView.getMeasuredHeight();
            maxLineH = Math.max(childH, maxLineH);
            // paddingLeft is the running x position; a child wraps when its right edge plus the
            // right padding would pass the screen width.
            if (paddingLeft + childW + getPaddingRight() > screenWidth) {
                line++;
                // Called on every wrap before the row check, so on the second wrap the button can
                // be inserted before the loop stops at the two-row limit.
                addMoreView(screenWidth, i, line, paddingLeft);
                if (line >= maxLine) {
                    break;
                }
                paddingLeft = getPaddingLeft();
                paddingTop += maxLineH + paddingVertical;
                // The wrapping child opens the new row, so its height starts that row's maximum
                // and it is placed at the row start below.
                maxLineH = childH;
            }
            paddingLeft += childW + paddingHorizontal;
        }
        width = screenWidth;
        int height = 0;
        // Example: no padding, rows 40px tall and a 20px vertical gap; one wrap moves paddingTop
        // to 60, so the height is 60 + 40 = 100.
        height += maxLineH + paddingTop + getPaddingBottom();
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout repeats the wrapping of the measure pass, but against the width actually given, r
        // - l, and stops at the same row limit.
        int childL = getPaddingLeft();
        int childT = getPaddingTop();
        int width = r - l;
        int maxLineH = 0;
        int line = 0;
        int childCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            if (childView == null || childView.getVisibility() == View.GONE) {
                continue;
            }

            int childW = childView.getMeasuredWidth();
            int childH = childView.getMeasuredHeight();
            maxLineH = Math.max(childH, maxLineH);
            if (childL + childW + getPaddingRight() > width) {
                line++;
                if (line >= maxLine) {
                    break;
                }
                childL = getPaddingLeft();
                childT += maxLineH + paddingVertical;
                maxLineH = childH;
            }

            if (showMoreViewIndex == i) {
                // With no wrap yet, the button is pushed down to the start of a new row.
                if (line < 1) {
                    childL = getPaddingLeft();
                    childT += maxLineH + paddingVertical;
                }
                childView.layout(childL, childT, childL + childW, childT + childH);
                // 展开按钮之前的子控件数量
                childCount = i;
                break;
            }

            childView.layout(childL, childT, childL + childW, childT + childH);
            childL += childW + paddingHorizontal;

            // The count is an index plus one, so any GONE children before the last placed one are
            // counted too.
            childCount = i + 1;
        }

        // The listener hears the count only when it is positive and not yet reported; later layout
        // passes stay silent until the button is tapped.
        if (mShowChildCountListener != null && childCount > 0 && isNotify) {
            mShowChildCountListener.showChildCount(childCount);
            isNotify = false;
        }

    }

    /**
     * 锚定显示展开按钮的位置，及绑定点击事件
     *
     * @param widthSize
     * @param i
     * @param line
     * @param paddingLeft
     */
    private void addMoreView(int widthSize, int i, int line, int paddingLeft) {
        // Does nothing unless setShowMoreView(true) was called; while enabled, each wrap forces
        // maxLine back to two.
        if (showMoreView) {
            maxLine = SHOW_MORE_VIEW_LINE;
            if (showMoreViewIndex != MORE_VIEW_DEFAULT_INDEX) {
                return;
            }

            // Only the second wrap places a button, and only one button at a time.
            if (line != SHOW_MORE_VIEW_LINE) {
                return;
            }

            ImageView moreView = buildMoreView();
            int moreViewW = moreView.getLayoutParams().width;
            View lastChildView = getChildAt(i - 1);
            // paddingLeft is where child i would start; minus the previous child's width, it gives
            // that child's left edge plus one horizontal gap.
            int lastLineL = paddingLeft - lastChildView.getMeasuredWidth();
            // Example: 1080px screen, no padding, 105px button. paddingLeft 1000 fails (1105), but
            // a 200px previous child gives 800 + 105 = 905, so the button takes index i - 1 and
            // displaces that child; if neither fits it goes to i - 2.
            if (paddingLeft + moreViewW + getPaddingRight() < widthSize) {
                showMoreViewIndex = i;
            } else if (lastLineL + moreViewW + getPaddingRight() < widthSize) {
                showMoreViewIndex = i - 1;
            } else {
                showMoreViewIndex = i - 2;
            }
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read before being reset, since the removal below needs it.
                    int position = showMoreViewIndex;
                    showMoreViewIndex = MORE_VIEW_DEFAULT_INDEX;
                    showMoreView = false;
                    isNotify = true;
                    maxLine = Math.max(setLine, maxLine);
                    // Removing the button requests a new layout; with showMoreView now false, no
                    // button is added again and the higher maxLine applies.
                    removeViewAt(position);
                }
            });
            // Inserting here shifts the following children up by one index, which is why layout
            // finds the button at showMoreViewIndex.
            addView(moreView, showMoreViewIndex);
        }
    }

    private ImageView buildMoreView() {
        ImageView view = new ImageView(getContext());
        // 35dp square; addMoreView reads this width to decide where the button fits.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 35), DisplayUtil.dip2px(getContext(), 35));
        view.setLayoutParams(layoutParams);
        view.setPadding(getResources().getDimensionPixelSize(R.dimen.px21), 0, getResources().getDimensionPixelSize(R.dimen.px21), 0);
        view.setBackgroundResource(R.drawable.car_search_hot_key_bg_selector);
        view.setImageResource(R.drawable.car_flowview_more);
        return view;
    }
}
