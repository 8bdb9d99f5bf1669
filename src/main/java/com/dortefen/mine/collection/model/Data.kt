/*
 * Groups CollectionBaseItemBean posts, Tab entries and a hasNext flag.
 */
package com.dortefen.mine.collection.model

import com.dortefen.commons.entity.BaseType

/**
 * Every field is nullable despite non-null defaults, so readers must handle null.
 */
data class Data(
    val hasNext: Boolean? = true,
    val posts: List<CollectionBaseItemBean>? = listOf(),
    val tabs: List<Tab>? = listOf()
): BaseType
