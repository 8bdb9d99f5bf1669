/*
 * A RelativeLayout subclass that adds a setter for a component tracker and exposes the stored
 * tracker to subclasses; constructors forward unchanged to RelativeLayout.
 */
package com.dortefen.ui.component.base

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.dortefen.ui.tracker.IWubaUITracker

open class WubaRelativeLayout : RelativeLayout {
    /**
     * Protected, unlike the sibling layouts, so subclasses can read the tracker; null until
     * setComponentTracker is called.
     */
    protected var mComponentTracker: IWubaUITracker? = null

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    fun setComponentTracker(tracker: IWubaUITracker) {
        mComponentTracker = tracker
    }
}
