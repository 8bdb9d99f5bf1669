/*
 * ViewGroup that places children left to right and starts a new row when the next child does not
 * fit, showing at most two rows. onMeasure measures the children and stops at the first child that
 * would open a third row. It stores that child's index in visibleCount and sizes itself to the
 * rows it kept. onLayout repeats the same wrap rule on the measured sizes and collapses every
 * child past the second row to zero size. Gone children are skipped in both passes.
 */
package com.dortefen.car.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.dortefen.car.youxin.utils.ScreenUtils

/**
 *
 * @description 自定义ViewGroup类似于FlowLayout
 */
class CarSearchFlowLayout : ViewGroup {
    /**
     * Gap between neighbours in a row; paddingVertical is the gap between rows, both 10dp.
     */
    private var paddingHorizontal = ScreenUtils.dip2px(context, 10f)
    private var paddingVertical = ScreenUtils.dip2px(context, 10f)
    /**
     * A child index that counts gone children too. It equals childCount when everything fits in
     * two rows.
     */
    var visibleCount: Int = 0

    public constructor(context: Context?) : super(context)

    public constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    public constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width: Int
        var height = 0
        var x = paddingLeft
        var y = paddingTop
        //行高
        var lineHeight = 0
        var lineNum = 0
        // With an exact spec the width is the spec size. With AT_MOST it is at most 100px, and
        // with UNSPECIFIED exactly 100px.
        width = View.resolveSize(100, widthMeasureSpec)
        visibleCount = childCount
        for (i in 0 until childCount) {
            var child = getChildAt(i)
            if (child == null || child.visibility == View.GONE)
                continue
            val lp = child.layoutParams
            //计算子View的宽和高
            val childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width)
            val childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height)
            child.measure(childWidthSpec, childHeightSpec)
            var childW = child.measuredWidth
            var childH = child.measuredHeight
            // Example: width 300, no padding, x at 250 and a 60px child gives 310 > 300, so the
            // child starts a new row.
            if (x + childW + paddingRight > width) {
                ++lineNum
                // The second wrap would open a third row. Measuring stops here, so later children
                // keep any old measurements and add nothing to the height.
                if (lineNum >= 2) {
                    visibleCount = i
                    break
                }
                x = paddingLeft
                y += lineHeight + paddingVertical
                lineHeight = childH
            }
            lineHeight = Math.max(childH, lineHeight)
            x += childW + paddingHorizontal

        }
        // Example: two 40px rows with no padding give y = 0 + 40 + 10 = 50 and a height of 50 + 40
        // = 90.
        height = y + lineHeight + paddingBottom
        height += 0//热词距顶部的距离
        setMeasuredDimension(width, View.resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var x = paddingLeft
        var y = paddingTop
        //行高
        var lineHeight = 0
        // Must match the width measured in onMeasure, or rows would break at different children
        // than visibleCount assumes.
        var width = right - left
        var lineNum = 0
        for (i in 0 until childCount) {
            var child = getChildAt(i)
            if (child == null || child.visibility == View.GONE)
                continue
            var childW = child.measuredWidth
            var childH = child.measuredHeight
            // Uses the same wrap rule and two-row limit as onMeasure, so only the children counted
            // in visibleCount get laid out; the rest are laid out empty.
            if (x + childW + paddingRight > width) {
                x = paddingLeft
                y += lineHeight + paddingVertical
                lineHeight = childH
                ++lineNum
            }
            lineHeight = Math.max(childH, lineHeight)
            // Zero-size bounds at the origin keep children beyond two rows from drawing.
            if (lineNum >= 2) {
                child.layout(0, 0, 0, 0)
                continue
            }
            child.layout(x, y, x + childW, y + childH)
            x += childW + paddingHorizontal
        }

    }
}
