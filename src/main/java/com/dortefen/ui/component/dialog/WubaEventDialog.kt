/*
 * The picture and the listener can be set before or after the content is built. The setters keep
 * them in fields, and once initContentView has made mImageView they also apply them to it at once.
 * The content is a FrameLayout with a full-width picture and a close text at the top end, and the
 * window background is made transparent so only these show.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.baseui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.core.WubaUIImageLoader
import com.dortefen.ui.utils.string

/**
 * An event (promotion) dialog: one picture, tapping it runs the event; a close mark dismisses.
 */
class WubaEventDialog(context: Context) : WubaBaseDialog(context) {

    interface OnClickEventListener {
        fun onClickEvent(dialog: WubaEventDialog)
    }

    private var mImageDrawable: Drawable? = null
    private var mImageUrl: String? = null
    private var mListener: OnClickEventListener? = null
    private var mImageView: ImageView? = null

    fun setImageDrawable(drawable: Drawable) {
        mImageDrawable = drawable
        mImageView?.setImageDrawable(drawable)
    }

    fun setEventImageUrl(url: String) {
        mImageUrl = url
        // Before initContentView runs, mImageView is null, so the URL is only stored and gets
        // loaded when the view is built.
        mImageView?.let { loadImage(it, url) }
    }

    fun setOnClickEventListener(listener: OnClickEventListener?) {
        mListener = listener
    }

    override fun initContentView(): View {
        val root = FrameLayout(context)
        val image = ImageView(context).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            // If a URL is set as well, the loaded bitmap replaces this drawable when it arrives.
            mImageDrawable?.let { setImageDrawable(it) }
            // The listener is read at tap time, so one set after the view was built still gets
            // taps. The tap does not dismiss the dialog; the listener gets the dialog so it can do
            // that itself.
            setOnClickListener { mListener?.onClickEvent(this@WubaEventDialog) }
        }
        mImageView = image
        mImageUrl?.let { loadImage(image, it) }
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val close = TextView(context).apply {
            text = context.string(R.string.sys_dalg_btn_close)
            setTextColor(Color.WHITE)
            setOnClickListener { dismiss() }
        }
        root.addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        return root
    }

    override fun initDialogWindowAttrs() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun loadImage(view: ImageView, url: String) {
        // With no loader set, nothing is loaded and the image keeps its drawable, or stays empty.
        WubaUIComponent.imageLoader?.loadImage(context, url, object : WubaUIImageLoader.OnImageLoaderListener {
            override fun onSuccess(bitmap: Bitmap, url: String) {
                // Only the latest URL is shown: after two calls to setEventImageUrl, a late answer
                // for the first one is dropped. post sets the bitmap on the view's thread,
                // whatever thread the loader answers on.
                if (url == mImageUrl) {
                    view.post { view.setImageBitmap(bitmap) }
                }
            }
        })
    }
}
