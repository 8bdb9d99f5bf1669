/*
 * Caps the height of a LinearLayout: when a positive maximum is set, measurement uses an AT_MOST
 * spec of that size instead of the incoming height spec; otherwise measuring is unchanged.
 */
package com.dortefen.ui.component.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class WubaConstrainedLinearLayout : LinearLayout {

    /**
     * Zero or negative means no cap; only the two-argument constructor and setMaxHeight change it.
     */
    private var mMaxHeight = -1

    constructor(context: Context?) : super(context)

    constructor(context: Context?, maxHeight: Int) : super(context) {
        mMaxHeight = maxHeight
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * The cap replaces the incoming spec outright, so with a cap of 300 and an incoming EXACTLY
     * 200 the layout may grow past 200, up to 300.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec, if (mMaxHeight > 0) MeasureSpec.makeMeasureSpec(
                mMaxHeight,
                MeasureSpec.AT_MOST
            ) else heightMeasureSpec
        )
    }

    fun setMaxHeight(maxHeight: Int) {
        mMaxHeight = maxHeight
        // Needed so a new cap takes effect on an already laid-out view.
        requestLayout()
    }

}
