package com.dortefen.ui.core

import android.content.Context
import android.graphics.Bitmap

/**
 * Loads the network images of the UI components (action icons, sheet item icons); the host app
 * supplies it through WubaUIComponent.
 */
interface WubaUIImageLoader {

    fun loadImage(context: Context, url: String, listener: OnImageLoaderListener)

    interface OnImageLoaderListener {
        fun onSuccess(bitmap: Bitmap, url: String)
    }
}
