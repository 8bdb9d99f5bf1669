package com.dortefen.mine.collection.model

import com.dortefen.commons.entity.BaseType

/**
 * The favourite list answer: {"code":200,"msg":"..","data":{"tabs":[..],"posts":[..],"hasNext":true}} (code 0: the page shows none).
 */
data class CollectionListBeanX(
    val code: Int = 0,
    val msg: String? = null,
    val data: Data? = null
) : BaseType
