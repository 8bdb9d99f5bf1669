/*
 * Response body for a tribe label request, carrying status, message and optional label data.
 */
package com.dortefen.tribe.detail.entity

import com.dortefen.tribe.base.entity.BaseType

data class TribeLabelItemBean(val status: Int = 0,
                              val message: String = "",
                              val data: DataBean? = null) : BaseType
