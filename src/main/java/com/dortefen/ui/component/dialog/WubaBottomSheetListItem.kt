package com.dortefen.ui.component.dialog

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Holder for one list row. Resource ids default to -1 (unset). The adapter uses an id only when it
 * is above 0, and then the id overrides the matching text or drawable whatever the call order.
 */
class WubaBottomSheetListItem {
    internal var title: CharSequence? = null
    internal var subTitle: CharSequence? = null
    internal var iconDrawable: Drawable? = null
    internal var iconUrl: String? = null
    internal var iconResId: Int = -1
    var tag: String? = null
    internal var titleStringId: Int = -1
    internal var subTitleStringId: Int = -1

    /**
     * The adapter never reads tag. The click callback hands the item back, so callers can tell
     * rows apart by it.
     */
    fun setTag(tag: String): WubaBottomSheetListItem {
        this.tag = tag
        return this
    }

    /**
     * 设置 ICON
     *
     * @param iconResId ICON ID
     */
    fun setIcon(@DrawableRes iconResId: Int): WubaBottomSheetListItem {
        this.iconResId = iconResId
        return this
    }

    /**
     * 设置 ICON Drawable
     *
     * @param iconDrawable ICON Drawable
     */
    fun setIcon(iconDrawable: Drawable?): WubaBottomSheetListItem {
        this.iconDrawable = iconDrawable
        return this
    }

    /**
     * 根据 URL 加载网络图片
     *
     * @param url      icon url
     * @param placeholderResId 占位图
     */
    fun setIcon(url: String, @DrawableRes placeholderResId: Int): WubaBottomSheetListItem {
        // The placeholder goes into iconResId, so it also overrides any drawable set earlier.
        this.iconUrl = url
        this.iconResId = placeholderResId
        return this
    }

    /**
     * 根据 URL 加载网络图片
     *
     * @param url      icon url
     * @param placeholderDrawable 占位图
     */
    fun setIcon(
        url: String,
        placeholderDrawable: Drawable?
    ): WubaBottomSheetListItem {
        // This placeholder shows only if no icon resource id above 0 was set.
        this.iconUrl = url
        this.iconDrawable = placeholderDrawable
        return this
    }

    /**
     * 设置标题
     *
     * @param titleStringId Title string res id
     */
    fun setTitle(@StringRes titleStringId: Int): WubaBottomSheetListItem {
        this.titleStringId = titleStringId
        return this
    }

    fun setTitle(title: CharSequence?): WubaBottomSheetListItem {
        this.title = title
        return this
    }

    /**
     * 设置副标题
     *
     * @param subTitleStringId SubTitle string res id
     */
    fun setSubTitle(@StringRes subTitleStringId: Int): WubaBottomSheetListItem {
        this.subTitleStringId = subTitleStringId
        return this
    }

    fun setSubTitle(subTitle: CharSequence?): WubaBottomSheetListItem {
        this.subTitle = subTitle
        return this
    }
}
