/*
 * Gives a view a frosted background made from the home-screen bitmap cached in HomeActivityUtils.
 * blur registers a one-shot pre-draw listener, so the work runs after the view has been measured
 * and laid out. applyBlur crops the status-bar and title-bar height off the top of the cached
 * bitmap. The private blur then draws that crop shrunk and tinted into a small bitmap, passes it
 * to FastBlur and sets the result as the view's background. Nothing happens when there is no
 * cached bitmap or when a size is not positive.
 */
package com.dortefen.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import com.airbnb.lottie.SimpleColorFilter
import com.dortefen.commons.log.LOGGER
import com.dortefen.imsg.av.blur.FastBlur

object ActivityBlurUtils {

    @JvmStatic
    fun blur(activity: Activity, contentId: Int) {
        val view = activity.findViewById<View>(contentId)
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                applyBlur(activity, view)
                // Removing the listener stops the blur from being redone before every frame;
                // returning true lets this draw go ahead.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }

        })
    }

    private fun applyBlur(activity: Activity, view: View) {
        val bgCache = HomeActivityUtils.homeBackground ?: return
        val otherHeight = getOtherHeight(activity)
        val width = bgCache.width
        // The crop starts below the bars, so a cache 2000 pixels high with 200 pixels of bars
        // leaves a source 1800 pixels high.
        val height = bgCache.height - otherHeight
        if (width > 0 && height > 0) {
            val source = Bitmap.createBitmap(bgCache, 0, otherHeight, width, height)
            //模糊处理和filter混合模式
            blur(activity, source, view)
        }
    }

    private fun blur(activity: Activity, bkg: Bitmap, view: View) {
        val measuredWidth = view.measuredWidth
        val measuredHeight = view.measuredHeight
        if (measuredWidth > 0 && measuredHeight > 0) {
            val start = System.currentTimeMillis()
            val radius = 18f
            // The overlay is 1/18 of the view's size, so a view 1080 pixels wide gives an overlay
            // 60 pixels wide.
            val scaledWidth = (measuredWidth / radius).toInt()
            val scaledHeight = (measuredHeight / radius).toInt()
            val overlay = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(overlay)
            canvas.run {
                // Translating by the view's own position, in scaled units, lines up the part of
                // the source under the view with the overlay's origin.
                translate(-view.left / radius, -view.top / radius)
                scale(1 / radius, 1 / radius)
                val paint = Paint()
                //被绘制bitmap颜色和滤镜颜色混合
                val sFilter: ColorFilter = SimpleColorFilter(Color.parseColor("#C8F9F9F9"))
                paint.colorFilter = sFilter
                paint.flags = Paint.FILTER_BITMAP_FLAG
                drawBitmap(bkg, 0f, 0f, paint)

                val blurBitmap = FastBlur.blur(overlay, 20, true)
                view.background = BitmapDrawable(activity.resources, blurBitmap)
                LOGGER.d("abc blur time:" + (System.currentTimeMillis() - start))
            }
        }
    }

    //状态栏高度加上其他区域高度，模糊区域和图片截取区域一致
    private fun getOtherHeight(activity: Activity): Int {
        // 状态栏的高度
        val rectangle = Rect()
        val window = activity.window
        window.decorView.getWindowVisibleDisplayFrame(rectangle)
        val statusBarHeight = rectangle.top
        // 标题栏的高度
        val contentViewTop = activity.window.findViewById<View>(Window.ID_ANDROID_CONTENT).top
        // The two bar heights add back up to the content view's top.
        val titleBarHeight = contentViewTop - statusBarHeight
        return statusBarHeight + titleBarHeight
    }
}
