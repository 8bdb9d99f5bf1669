/*
 * Describes a template with a title, tips, an icon and a list of DefaultItemBean entries; its size
 * is the number of entries, and its indicator shows the title and icon.
 */
package com.dortefen.car.search.bean

import com.dortefen.car.search.toptic.AbstractTemplateBean
import com.dortefen.commons.entity.BaseType

data class DefaultTemplateBean(val title: String,
                               val tips: String,
                               val icon: String,
                               val data: List<DefaultItemBean>) : AbstractTemplateBean(), BaseType {
    /**
     * Counts the list given at construction, so an empty list gives 0.
     */
    override fun size(): Int {
        return data.size
    }

    override fun getIndicatorTitle(): String {
        return title
    }

    override fun getIndicatorIcon(): String {
        return icon
    }

}
