/*
 * Base for dialog builders that holds the Context and caches the window size, fetching it on the
 * first getWindowSize call and reusing it after that.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Point
import com.dortefen.ui.utils.getWindowSize

open class WubaDialogBuilder<T : WubaDialogBuilder<T>>(protected val context: Context) {
    private var mWindowSize: Point? = null
    protected fun getWindowSize(): Point {
        if (mWindowSize != null) {
            return mWindowSize!!
        }
        mWindowSize = getWindowSize(context)
        return mWindowSize!!
    }
}
