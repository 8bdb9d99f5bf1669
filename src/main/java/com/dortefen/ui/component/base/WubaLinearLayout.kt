/*
 * A LinearLayout subclass that only adds a setter for storing a component tracker; its
 * constructors accept a nullable Context and forward everything to LinearLayout.
 */
package com.dortefen.ui.component.base

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.dortefen.ui.tracker.IWubaUITracker

open class WubaLinearLayout : LinearLayout {
    /**
     * Stays null until setComponentTracker runs; being private, subclasses have no access to it.
     */
    private var mComponentTracker: IWubaUITracker? = null

    constructor(context: Context?) : super(context)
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
