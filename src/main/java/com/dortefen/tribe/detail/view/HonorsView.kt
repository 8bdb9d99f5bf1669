/*
 * Shows a horizontal row of honor icons loaded through Fresco. setData reuses child views by
 * position, creates missing ones, sizes each from the bean's dp width and height, and trims
 * surplus children. getWrapWidth reads the resulting layout params, so it only reflects the row
 * after setData has run.
 */
package com.dortefen.tribe.detail.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.tribe.detail.entity.HonorsBean
import com.dortefen.tribe.platformservice.jump.PageTransferManager
import com.dortefen.tribe.utils.DensityUtil

class HonorsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
    }

    fun setData(honorsList: List<HonorsBean>?) {
        // A null or empty list hides the whole row but leaves existing children in place.
        if (honorsList.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val length = honorsList.size
        for (i in 0 until length) {
            val honorBean = honorsList[i] ?: continue
            // Reuse existing child views, creating new ones only when needed
            val image = (getChildAt(i) as SimpleDraweeView?) ?: createImageView()
            // An entry without an icon keeps its child slot but is hidden.
            if (TextUtils.isEmpty(honorBean.icon)) {
                image.visibility = View.GONE
            } else {
                refreshSize(image, honorBean)
                val controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(honorBean.icon))
                        .setAutoPlayAnimations(true)
                        .build()
                image.controller = controller
                // The listener is cleared when there is no URL, so a reused view does not keep a
                // previous entry's jump target.
                if (!TextUtils.isEmpty(honorBean.url)) {
                    image.setOnClickListener {
                        if (!TextUtils.isEmpty(honorBean.url)) {
                            PageTransferManager.jump(context, Uri.parse(honorBean.url))
                        }
                    }
                } else {
                    image.setOnClickListener(null)
                }
                image.visibility = View.VISIBLE
            }
        }
        // Children beyond the list length remain from an earlier, longer list; for example, 5
        // children and 3 honors removes views 3 and 4.
        val childCount = childCount
        if (childCount > length) {
            removeViews(length, childCount - length)
        }
    }

    /**
     * New icons start 18dp square with a 6dp left margin and are appended to the row; refreshSize
     * overrides the size when an icon is present.
     */
    private fun createImageView(): SimpleDraweeView {
        return SimpleDraweeView(context).also {
            val dp = DensityUtil.dip2px(it.context, 18f)
            it.layoutParams = LayoutParams(dp, dp).apply {
                leftMargin = DensityUtil.dip2px(it.context, 6f)
            }
        }.also { addView(it) }
    }

    /**
     * Reassigning the params makes the view request a new layout with the bean's size.
     */
    private fun refreshSize(imageView: View, honorsBean: HonorsBean) {
        val params = imageView.layoutParams
        params.width = DensityUtil.dip2px(context, honorsBean.width)
        params.height = DensityUtil.dip2px(context, honorsBean.height)
        imageView.layoutParams = params
    }

    /**
     * Hidden children are counted too, since only layout params are read; for example, two icons
     * whose params hold 36 px width and 12 px left margin give 96 px.
     */
    fun getWrapWidth(): Int {
        val childCount = childCount
        var width = 0
        for (i in 0 until childCount) {
            val imageView = getChildAt(i)
            val params = imageView.layoutParams as LayoutParams
            width += params.width + params.leftMargin + params.rightMargin
        }
        return width
    }

}
