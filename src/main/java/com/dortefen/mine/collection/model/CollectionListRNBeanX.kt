/*
 * Holds an Int code, a Long createtime and a list of RNData items.
 */
package com.dortefen.mine.collection.model

import com.dortefen.commons.entity.BaseType

/**
 * Omitted values fall back to zero or an empty list.
 */
data class CollectionListRNBeanX(
    val code: Int = 0,
    val createtime: Long = 0L,
    val data: List<RNData> = emptyList()
): BaseType
