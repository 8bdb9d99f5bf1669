/*
 * Response wrapper pairing a status code and message with nullable data.
 */
package com.dortefen.tribe.detail.entity

import com.dortefen.tribe.base.entity.BaseType

data class PlanxADResponse(
    val code: Int = 0,
    val data: PlanxADData?,
    val msg: String = ""
) : BaseType
