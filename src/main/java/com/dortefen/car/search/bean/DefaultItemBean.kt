/*
 * Describes one item: its action, a top icon, an image and styled text runs, with each visibility
 * flag stored as an Int.
 */
package com.dortefen.car.search.bean

import com.dortefen.commons.entity.BaseType

data class DefaultItemBean(
        val action: String,
        val top_icon: String,
        val top_visible: Int,
        val image: String,
        val image_visible: Int,
        val texts: List<DefaultTextStyleBean>) : BaseType
