/*
 * Wraps a status code, optional label data and message as a BaseType.
 */
package com.dortefen.tribe.detail.entity

import com.dortefen.tribe.base.entity.BaseType

data class AcceptLabelResponse(
    val status: Int = 0,
    val data: AcceptLabelData? = null,
    val message: String = ""
) : BaseType
