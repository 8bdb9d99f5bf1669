/*
 * Shop entry shown in search results, with title, address, sell and sold text, a jump action, a
 * shop ID and a list of tags.
 */
package com.dortefen.car.search.bean

import com.dortefen.car.model.CarCommonTagBean
import com.dortefen.commons.entity.BaseType

/**
 * As a data class, equals, hashCode and copy cover all seven properties, and only tags can be
 * reassigned after construction.
 */
data class HCShopItemBean(
                          val title: String,
                          val address: String,
                          val action: String,
                          val shopID: String,
                          val sellInfo: String,
                          val soldInfo: String,
                          var tags: ArrayList<CarCommonTagBean>
) : BaseType
