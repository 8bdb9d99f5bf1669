/*
 * Holds the title and icon settings of one grid cell, set through chained setters and read by the
 * adapter when it binds. Resource ids are used only when positive; otherwise the cell falls back
 * to the drawable or the text. A URL adds a remote icon that replaces the local one once it has
 * loaded.
 */
package com.dortefen.ui.component.dialog

import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 宫格弹窗数据实体
 */
class WubaBottomSheetGridItem {

    internal var iconDrawable: Drawable? = null

    /**
     * -1 marks no resource. A positive id is shown instead of iconDrawable, so that drawable is
     * then never shown.
     */
    @DrawableRes
    internal var iconResId:Int = -1

    internal var iconUrl: String? = null

    internal var title: CharSequence? = null

    /**
     * Uses the same -1 rule: a positive id takes precedence over title.
     */
    @StringRes
    internal var titleStringId = -1

    /**
     * 设置条目tag
     */
    var tag: String? = null

    /**
     * The adapter never reads tag; it stays with the item passed to the grid click listener.
     */
    fun setTag(tag: String): WubaBottomSheetGridItem {
        this.tag = tag
        return this
    }

    /**
     * 设置icon
     * 直接加载本地资源Id
     */
    fun setIcon(@DrawableRes iconResId: Int): WubaBottomSheetGridItem {
        this.iconResId = iconResId
        return this
    }

    /**
     * 设置icon
     * 直接加载图标资源
     */
    fun setIcon(iconDrawable: Drawable?): WubaBottomSheetGridItem {
        this.iconDrawable = iconDrawable
        return this
    }


    /**
     * 设置远程资源icon
     *
     * @param url   远程地址
     * @param @DrawableRes iconResId 资源Id,作为远程icon加载的占位图
     */
    fun setIcon(url: String, @DrawableRes iconResId: Int): WubaBottomSheetGridItem {
        // The resource icon serves as the placeholder shown until the remote image arrives.
        iconUrl = url
        this.iconResId = iconResId
        return this
    }


    /**
     * 设置远程资源icon
     *
     * @param url                    远程地址
     * @param placeholderDrawable 占位图
     */
    fun setIcon(url: String, placeholderDrawable: Drawable?): WubaBottomSheetGridItem {
        // The drawable is the placeholder here, and is used only if no positive iconResId was also
        // set.
        iconUrl = url
        this.iconDrawable = placeholderDrawable
        return this
    }


    /**
     * 设置标题，
     * 直接使用设置的字符串进行展示
     */
    fun setTitle(titleText: CharSequence?): WubaBottomSheetGridItem {
        this.title = titleText
        return this
    }

    /**
     * 设置标题（资源字符串）
     * 依赖资源字符串，由资源进行展示
     */
    fun setTitle(@StringRes textId: Int): WubaBottomSheetGridItem {
        titleStringId = textId
        return this
    }
}
