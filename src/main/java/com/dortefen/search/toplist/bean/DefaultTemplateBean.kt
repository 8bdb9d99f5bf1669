package com.dortefen.search.toplist.bean

import com.dortefen.commons.entity.BaseType

/**
 * 默认模板的bean
 * @property title 标题
 * @property tips 词云小标题
 * @property icon 页签的图标
 * @property data 项目列表数据
 */
data class DefaultTemplateBean(
        val title: String, val tips: String, val icon: String, val data: List<DefaultItemBean>) : AbstractTemplateBean(), BaseType {

    /**
     * The item count comes from the data list, so an empty list yields zero.
     */
    override fun size(): Int = data.size
    override fun getIndicatorTitle(): String = title

    override fun getIndicatorIcon(): String = icon
}
