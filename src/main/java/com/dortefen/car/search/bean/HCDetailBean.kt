/*
 * Has the same shape as DefaultTemplateBean, but its entries are ListDataBean.ListDataItem rows;
 * size() counts those rows, and the indicator shows the title and icon.
 */
package com.dortefen.car.search.bean

import com.dortefen.car.search.toptic.AbstractTemplateBean
import com.dortefen.commons.entity.BaseType
import com.dortefen.tradeline.model.ListDataBean

data class HCDetailBean(val title: String,
                        val tips: String,
                        val icon: String,
                        val data: List<ListDataBean.ListDataItem>) : AbstractTemplateBean(), BaseType {
    /**
     * An empty list gives 0, and the count never changes, because the list is read-only here.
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
