/*
 * Caps a ScrollView's height. When the offered exact height, or else the first child's measured
 * height, reaches maxHeight, the view is measured with an AT_MOST maxHeight spec; otherwise the
 * parent's spec is used unchanged. maxHeight starts at 0, which lets any height pass the check.
 */
package com.dortefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

class MaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {

    private var maxHeight = 0

    fun setMaxHeight(height: Int) {
        maxHeight = height
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (measureHeight(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun measureHeight(heightMeasureSpec: Int): Boolean {
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // match_parent, accurate
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            // A child must exist here; its measuredHeight comes from the previous measure pass,
            // since super.onMeasure has not run yet.
            val childView: View = getChildAt(0)
            childView.measuredHeight
        }
        return height >= maxHeight
    }
}
