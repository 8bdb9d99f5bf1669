/*
 * A FrameLayout subclass whose only addition is a setter that stores a component tracker; all
 * three constructors pass their arguments straight to FrameLayout.
 */
package com.dortefen.ui.component.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dortefen.ui.tracker.IWubaUITracker

open class WubaFrameLayout : FrameLayout {
    /**
     * Null until setComponentTracker is called, and private, so subclasses cannot read it.
     */
    private var mComponentTracker: IWubaUITracker? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    fun setComponentTracker(tracker: IWubaUITracker) {
        mComponentTracker = tracker
    }
}
