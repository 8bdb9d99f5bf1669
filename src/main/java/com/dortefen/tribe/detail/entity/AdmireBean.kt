/*
 * Admire state: count text, admired and allowed flags, refusal toast.
 */
package com.dortefen.tribe.detail.entity

class AdmireBean(
    val count: String? = "",
    val admired: Boolean? = false,
    val can_admire: Boolean? = true,
    val no_admire_toast: String? = ""
)
