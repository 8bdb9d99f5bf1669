package com.dortefen.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.lang.ref.WeakReference

/**
 * Keeps hold of the home page (weakly) so other pages can draw over a blurred picture of it.
 */
object HomeActivityUtils {

    private var homeActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun init(activity: Activity) {
        homeActivity = WeakReference(activity)
    }

    /** A picture of the home page as it is shown now, or null when it is gone or not laid out. */
    @JvmStatic
    val homeBackground: Bitmap?
        get() {
            val activity = homeActivity?.get() ?: return null
            if (activity.isFinishing) return null
            val decor = activity.window?.decorView ?: return null
            if (decor.width <= 0 || decor.height <= 0) return null
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            return bitmap
        }
}
