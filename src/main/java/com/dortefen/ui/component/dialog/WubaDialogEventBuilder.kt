/*
 * Gathers an image and a click listener, then build creates a WubaEventDialog and applies them.
 * The image can be a resource, a drawable, or a URL with an optional placeholder. Each URL setter
 * also replaces the stored drawable with its placeholder, even when that is null, so a later
 * setImageUrl overrides an earlier setImage.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.dortefen.ui.utils.drawable

open class WubaDialogEventBuilder(context: Context) :
    WubaDialogBuilder<WubaDialogEventBuilder>(context) {
    private var mImageDrawable: Drawable? = null
    private var mImageUrl: String? = null
    private var mOnClickEventListener: WubaEventDialog.OnClickEventListener? = null
    /**
     * Holds the dialog from the most recent build call; each build replaces it.
     */
    private var mWubaEventDialog: WubaEventDialog? = null

    /**
     * 设置图片
     *
     * @param imageResId 图片
     */
    fun setImage(@DrawableRes imageResId: Int): WubaDialogEventBuilder {
        mImageDrawable = drawable(context, imageResId)
        return this
    }

    /**
     * 设置图片
     *
     * @param drawable 图片
     */
    fun setImage(drawable: Drawable): WubaDialogEventBuilder {
        mImageDrawable = drawable
        return this
    }

    /**
     * 加载网络图片
     *
     * @param url 网络图片链接
     */
    fun setImageUrl(url: String): WubaDialogEventBuilder {
        // This passes a null placeholder, which clears any drawable set earlier.
        return setImageUrl(url, null as Drawable?)
    }

    /**
     * 加载网络图片
     *
     * @param url      图片链接
     * @param placeholderId 占位图片
     */
    fun setImageUrl(
        url: String,
        @DrawableRes placeholderId: Int
    ): WubaDialogEventBuilder {
        // The placeholder resource is turned into a drawable now, at setter time.
        return setImageUrl(url, drawable(context, placeholderId))
    }

    /**
     * 根据 URL 加载网络图片
     *
     * @param url            图片链接
     * @param placeholderDrawable 占位图
     */
    fun setImageUrl(
        url: String,
        placeholderDrawable: Drawable?
    ): WubaDialogEventBuilder {
        mImageUrl = url
        // This overwrites the stored drawable even with null.
        mImageDrawable = placeholderDrawable
        return this
    }

    fun setOnClickEventListener(onClickEventListener: WubaEventDialog.OnClickEventListener?): WubaDialogEventBuilder {
        mOnClickEventListener = onClickEventListener
        return this
    }

    fun build(): WubaEventDialog {
        val eventDialog = WubaEventDialog(context)
        // The drawable is applied first and then the URL, and each only when it was set.
        mImageDrawable?.let {
            eventDialog.setImageDrawable(it)
        }
        mImageUrl?.let {
            eventDialog.setEventImageUrl(it)
        }
        // The listener is passed even when null.
        eventDialog.setOnClickEventListener(mOnClickEventListener)
        mWubaEventDialog = eventDialog
        return eventDialog
    }
}
