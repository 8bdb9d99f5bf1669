/*
 * Wraps an optional UserSystemLabelBean under the userSystemLabel field.
 */
package com.dortefen.tribe.detail.entity

data class DataBean(
    val userSystemLabel: UserSystemLabelBean? = null
)
