package com.dortefen.mine.collection.model

import com.dortefen.commons.entity.BaseType

/**
 * Tab页
 */
data class Tab(
        val key: String? = "",
        val title: String? = "",
        val url: String? = ""
) : BaseType
