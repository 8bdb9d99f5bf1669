package com.dortefen.search.toplist.bean

import com.dortefen.commons.entity.BaseType

/**
 * 默认模板项目bean
 *
 * @property image 图标地址
 * @property image_visible 图标是否显示
 * @property top_icon 右上角的小图标
 * @property top_visible 小图标是否显示
 * @property texts 文字内容
 */
data class DefaultItemBean(
        val action: String,
        val top_icon: String,
        val top_visible: Int,
        val image: String,
        val image_visible: Int,
        val texts: List<DefaultTextStyleBean>) : BaseType
