/*
 * Lays out children in rows from left to right, wrapping a child onto a new row when it would pass
 * the screen width, and stops after maxLine rows. onMeasure and onLayout run the same wrap walk.
 * onMeasure also inserts, when enabled, a square or round expand button on the second row through
 * addMoreView. onLayout places children up to that button and reports how many content children it
 * showed. Shared state is showMoreViewIndex, maxLine and isNotify: the button's click clears the
 * index, lifts the row limit to the value from setMaxLine, re-arms the count report and removes
 * the button.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.live.utils.DisplayUtil;
import com.dortefen.mainframe.R;
import com.dortefen.utils.ScreenUtils;

/**
 * @description 流式布局
 */
public class FlowLayout extends ViewGroup {
    /**
     * Horizontal gap added after every child within a row.
     */
    private int paddingHorizontal;
    /**
     * Vertical gap added between rows.
     */
    private int paddingVertical;
    /**
     * Number of rows measured and laid out; a wrap that would start row maxLine + 1 ends the walk.
     */
    private int maxLine;
    /**
     * Sentinel for showMoreViewIndex meaning no expand button is inserted.
     */
    private final int MORE_VIEW_DEFAULT_INDEX = -1;
    private final int SHOW_MORE_VIEW_LINE = 2;
    /**
     * Row limit given to setMaxLine, kept so the button's click can restore it; it stays 0 if
     * setMaxLine is never called, and then the click leaves the limit at 2.
     */
    private int setLine;
    /**
     * Lets onLayout call the count listener once; it is cleared after the call and set again by
     * the expand click.
     */
    private boolean isNotify = true;

    private ShowChildCountListener mShowChildCountListener;
    private boolean showMoreView = false;
    /**
     * Child index where the expand button sits, or -1 while none is inserted; removeAllViews
     * resets it.
     */
    private int showMoreViewIndex = MORE_VIEW_DEFAULT_INDEX;

    public static final int ITEM_STYLE_BG_DEFAULT = 100;
    public static final int ITEM_STYLE_BG_CIRCLE = 101;
    /**
     * ITEM_STYLE_BG_DEFAULT or ITEM_STYLE_BG_CIRCLE; buildMoreView picks the button's size,
     * padding and drawables from it.
     */
    private int mBackgroundType;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FlowLayout(Context context) {
        super(context);
        init();
    }

    private void init(){
        paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.px10);
        paddingVertical = getResources().getDimensionPixelSize(R.dimen.px20);
        maxLine = SHOW_MORE_VIEW_LINE;
    }

    /**
     * 设置显示折叠展开按钮
     * @param showMoreView true 显示按钮，默认折叠，点击可以展开
     */
    public void setShowMoreView(boolean showMoreView, int backgroundType) {
        // Must be set before measuring; the button is added only during a measure pass that wraps
        // into a third row.
        this.showMoreView = showMoreView;
        this.mBackgroundType = backgroundType;
    }

    /**
     * 设置流式布局最大的行数
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        // The limit is also kept in setLine so it survives the collapse to two rows while the
        // button is shown.
        this.setLine = maxLine;
    }

    public void setShowChildCountListener(ShowChildCountListener listener){
        this.mShowChildCountListener = listener;
    }

    @Override
    public void removeAllViews() {
        if (this.showMoreViewIndex != MORE_VIEW_DEFAULT_INDEX) {
            showMoreViewIndex = MORE_VIEW_DEFAULT_INDEX;
        }
        super.removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childBottom = 0;
        int lineNumber = 0;
        // Rows wrap against the screen width, not the width spec; onLayout wraps against this
        // view's own width instead.
        int maxWidth = ScreenUtils.getScreenWidth(getContext());
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Children are measured against the spec width minus horizontal padding, in the parent's
        // mode.
        int childWidthMeasureSpec = MeasureSpec
                .makeMeasureSpec((width - getPaddingLeft() - getPaddingRight()), mode);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView == null || childView.getVisibility() == View.GONE) {
                continue;
            }
            childView.measure(getChildMeasureSpec(childWidthMeasureSpec, 0, childView.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, childView.getLayoutParams().height));
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // Tallest child so far in the current row; it is updated before the wrap test.
            childBottom = Math.max(childHeight, childBottom);
            // Wrap when the child plus right padding would pass the screen width. Example: screen
            // 1080, right padding 0, childLeft 900, child 200 wide gives 1100 > 1080, so the child
            // starts a new row.
            if (childWidth + childLeft + getPaddingRight() > maxWidth) {
                // lineNumber counts wraps, so it is the zero-based index of the row being started.
                lineNumber++;
                if (showMoreView){
                    // addMoreView inserts the button only on the wrap into the third row, when
                    // lineNumber is 2.
                    addMoreView(maxWidth, i, lineNumber, childLeft);
                }

                // With maxLine 2 the first wrap continues and the second stops, so at most maxLine
                // rows count toward the height.
                if (lineNumber >= maxLine){
                    break;
                }
                childLeft = getPaddingLeft();
                childTop += paddingVertical + childBottom;
                childBottom = childHeight;
            }
            childLeft += childWidth + paddingHorizontal;
        }
        // Width is always the screen width; height is the rows' total plus padding, resolved
        // against the height spec.
        int actWidth = maxWidth;
        int actHeight = childTop + childBottom + getPaddingBottom();
        actHeight = 0 + actHeight;
        setMeasuredDimension(actWidth, resolveSize(actHeight, heightMeasureSpec));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The wrap width here is this view's own width, so rows match onMeasure only when that
        // equals the screen width.
        int parentRight = r - l;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int childBottom = 0;
        int lineNumber = 0;
        int maxAdd = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView == null || childView.getVisibility() == View.GONE) {
                continue;
            }
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            childBottom = Math.max(height, childBottom);
            if (width + childLeft + getPaddingRight() > parentRight) {
                lineNumber++;
                if (lineNumber >= maxLine){
                    break;
                }
                childLeft = getPaddingLeft();
                childTop += paddingVertical + childBottom;
                childBottom = height;
            }

            // 更多按钮是最后一个布局的子View，其下标即为显示的子View数量
            if (showMoreViewIndex == i){
                // If the button would land on the first row, it is moved to the start of the next
                // row.
                if (lineNumber < 1){
                    childLeft = getPaddingLeft();
                    childTop += paddingVertical + childBottom;
                }
                childView.layout(childLeft, childTop, childLeft + width, childTop + height);
                // Children after the button are not laid out; maxAdd counts the content children
                // placed before it.
                maxAdd = i;
                break;
            }

            childView.layout(childLeft, childTop, childLeft + width, childTop + height);
            childLeft += width + paddingHorizontal;
            maxAdd = i + 1;
        }
        // Reports once per expansion, and a count of 0 is never reported.
        if (mShowChildCountListener != null && maxAdd > 0 && isNotify) {
            mShowChildCountListener.showChildCount(maxAdd);
            isNotify = false;
        }
    }

    /**
     * 添加显示更多按钮，点击展开
     */
    private void addMoreView(int maxWidth, int index, int lineNumber, int childLeft) {
        if (!showMoreView){
            return;
        }
        // While the button is enabled, every wrap pulls the row limit back to two, whatever
        // setMaxLine gave.
        maxLine = SHOW_MORE_VIEW_LINE;
        if (showMoreViewIndex != MORE_VIEW_DEFAULT_INDEX){
            return;
        }
        // index is the first child that does not fit on row two, and childLeft is where it would
        // have started on that row.
        if (lineNumber == SHOW_MORE_VIEW_LINE) {
            int nextIndex = index - 1;
            View secondlastView = getChildAt(nextIndex);
            ImageView moreView = buildMoreView();
            int moreViewWidth = moreView.getLayoutParams().width;
            // childLeft already includes the gap after the previous child, so this is that child's
            // left edge plus one horizontal gap.
            int secondlastViewLeft = childLeft - secondlastView.getMeasuredWidth();
            // Put the button after the last fitting child if it fits, else in place of the
            // previous child, else two slots back. Example: screen 1080, button 100, right padding
            // 0, childLeft 1000 gives 1100, which does not fit; a previous child 150 wide gives
            // 850 + 100 = 950, so the button takes index - 1.
            if (childLeft + moreViewWidth + getPaddingRight() < maxWidth){
                showMoreViewIndex = index;
            }else if (secondlastViewLeft + moreViewWidth + getPaddingRight() < maxWidth){
                showMoreViewIndex = nextIndex;
            }else {
                showMoreViewIndex = index - 2;
            }

            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copy the index before clearing it, then lift the row limit to the setMaxLine
                    // value and remove only the button.
                    int moreViewIndex = showMoreViewIndex;
                    showMoreViewIndex = MORE_VIEW_DEFAULT_INDEX;
                    showMoreView = false;
                    isNotify = true;
                    maxLine = Math.max(setLine, maxLine);
                    removeViewAt(moreViewIndex);
                }
            });
            // Inserted at the chosen index, so the children displaced from row two fall onto the
            // cut-off third row.
            addView(moreView, showMoreViewIndex);
        }
    }

    private ImageView buildMoreView(){
        ImageView moreView = new ImageView(getContext());
        // 35dp square for ITEM_STYLE_BG_DEFAULT and 28dp for ITEM_STYLE_BG_CIRCLE; addMoreView
        // reads the button width from these params.
        moreView.setLayoutParams(mBackgroundType == ITEM_STYLE_BG_DEFAULT ? new LinearLayout.LayoutParams(
                    DisplayUtil.dip2px(getContext(), 35), DisplayUtil.dip2px(getContext(), 35)) : mBackgroundType == ITEM_STYLE_BG_CIRCLE ? new LinearLayout.LayoutParams(
                    DisplayUtil.dip2px(getContext(), 28), DisplayUtil.dip2px(getContext(), 28)) : null);
        if (mBackgroundType == ITEM_STYLE_BG_DEFAULT){
            moreView.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.px21),
                    0,
                    getResources().getDimensionPixelSize(R.dimen.px21),
                    0);
        }
        // Default drawables are set first; the circle style overrides them below.
        moreView.setBackgroundResource(R.drawable.search_hot_key_bg_selector);
        moreView.setImageResource(R.drawable.flowview_more);
        if (mBackgroundType == ITEM_STYLE_BG_CIRCLE){
            moreView.setBackgroundResource(R.drawable.search_module_item_bg_selector);
            moreView.setImageResource(R.drawable.new_flowview_more);
            moreView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return moreView;
    }

    /**
     * Receives the number of content children laid out ahead of the expand button, or through the
     * last child placed, from onLayout.
     */
    public interface ShowChildCountListener{
        void showChildCount(int count);
    }
}
