package com.dortefen.mine.collection.model

import com.dortefen.commons.entity.BaseType

/**
 * The favourite list answer: {"code":0,"msg":"..","data":{"tabs":[..],"posts":[..],"hasNext":true}}.
 */
data class CollectionListBeanX(
    val code: Int = 0,
    val msg: String? = null,
    val data: Data? = null
) : BaseType
