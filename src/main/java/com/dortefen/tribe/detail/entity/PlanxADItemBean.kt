/*
 * Detail-list item with optional title, picture, link and click URLs, always reporting view type
 * 23.
 */
package com.dortefen.tribe.detail.entity

data class PlanxADItemBean(
    val title: String? = "",
    val pic: String? = "",
    val url: String? = "",
    val clickUrl: List<String>? = null
) : IDetailItemBean {
    override fun getViewType(): Int {
        return 23
    }
}
