/*
 * Describes a template that holds HCShopItemBean entries in an ArrayList; size() gives their
 * count, and the indicator shows the title and icon.
 */
package com.dortefen.car.search.bean

import com.dortefen.car.search.toptic.AbstractTemplateBean
import com.dortefen.commons.entity.BaseType

data class HCShopBean(val title: String,
                      val tips: String,
                      val icon: String,
                      val data: ArrayList<HCShopItemBean>) : AbstractTemplateBean(), BaseType {
    /**
     * Reads the count on each call, so it also counts items added to the ArrayList after
     * construction.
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
