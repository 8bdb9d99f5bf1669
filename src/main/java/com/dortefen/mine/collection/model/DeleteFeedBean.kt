/*
 * Holds an Int code, an Int data value and two message strings.
 */
package com.dortefen.mine.collection.model

import com.dortefen.commons.entity.BaseType

/**
 * msg and message are independent fields, each defaulting to empty.
 */
data class DeleteFeedBean(
    val code: Int = 0,
    val data: Int = 0,
    val msg: String = "",
    val message: String = ""
): BaseType
