/*
 * Arranges children in rows from left to right, wraps when the next one would pass the right
 * padding, and keeps at most two rows. onMeasure measures the visible children, adds up the row
 * heights and sets visibleCount. onLayout repeats the same walk with the final width, places the
 * children and gives those past row two empty bounds.
 */
package com.dortefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dortefen.utils.ScreenUtils
import kotlin.math.max

/**
 * 功能描述：搜索词的流式布局
 *
 */
class SearchFlowLayout : ViewGroup {
    //子view的水平间隔，默认10dp
    private var paddingHorizontal: Int = ScreenUtils.dip2px(context, 10f)
    //子view的垂直间隔，默认10dp
    private var paddingVertical: Int = ScreenUtils.dip2px(context, 10f)

    /** 当前可见子view的个数  */
    var visibleCount: Int = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewGroupPaddingTop = paddingTop
        val viewGroupPaddingLeft = paddingLeft

        var lineWdith = viewGroupPaddingLeft
        // top offset of the current row
        var lineTop = viewGroupPaddingTop
        // height of the tallest child in the current row
        var lineHeight = 0
        var lineRow = 0
        // EXACTLY yields the spec size, AT_MOST the smaller of 100 and the spec, and UNSPECIFIED
        // yields 100.
        val defaultWidthSize = resolveSize(100, widthMeasureSpec)
        visibleCount = childCount
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView == null || childView.visibility == View.GONE) {
                continue
            }
            // Each child is measured against the whole parent spec with no space used, so one
            // child may take the full width.
            childView.measure(
                getChildMeasureSpec(widthMeasureSpec, 0, childView.layoutParams.width),
                getChildMeasureSpec(heightMeasureSpec, 0, childView.layoutParams.height)
            )
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight
            // Wraps when the child plus the row so far and the right padding exceed the width;
            // e.g. width 300, no padding, gap 10: children 120 and 150 leave lineWdith at 290, so
            // a third child 50 wide (340) starts row two.
            if (childWidth + lineWdith + paddingRight > defaultWidthSize) {
                lineRow++
                if (lineRow >= 2) {
                    // The first child that would open a third row ends the pass; visibleCount is
                    // its index, which counts any GONE children before it.
                    visibleCount = i
                    break
                }
                lineWdith = viewGroupPaddingLeft
                // The next row starts below the tallest child of the finished row plus the
                // vertical gap.
                lineTop += paddingVertical + lineHeight
                lineHeight = childHeight
                lineWdith += childWidth + paddingHorizontal
            } else {
                lineHeight = max(childHeight, lineHeight)
                lineWdith += childWidth + paddingHorizontal
            }
        }
        var heightSize = 0
        // Only the rows that fit are added up; resolveSize then bounds the result by the parent's
        // spec.
        heightSize += lineTop + lineHeight + paddingBottom
        setMeasuredDimension(defaultWidthSize, resolveSize(heightSize, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        var lineWidth = paddingLeft
        var lineTop = paddingTop
        var lineHeight = 0
        var lineRow = 0
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            if (childView == null || childView.visibility == View.GONE) {
                continue
            }
            // Once a third row has been reached, every later child is collapsed without being
            // tested for fit.
            if (lineRow >= 2) {
                childView.layout(0, 0, 0, 0)
                continue
            }
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight

            if (childWidth + lineWidth + paddingRight > width) {
                lineRow++
                if (lineRow >= 2) {
                    childView.layout(0, 0, 0, 0)
                    continue
                }
                lineWidth = paddingLeft
                lineTop += paddingVertical + lineHeight
                lineHeight = childHeight
                childView.layout(lineWidth, lineTop, lineWidth + childWidth, lineTop + childHeight)
                lineWidth += childWidth + paddingHorizontal
            } else {
                lineHeight = max(childHeight, lineHeight)
                childView.layout(lineWidth, lineTop, lineWidth + childWidth, lineTop + childHeight)
                lineWidth += childWidth + paddingHorizontal
            }
        }
    }
}
