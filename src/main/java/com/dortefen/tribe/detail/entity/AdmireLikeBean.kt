/*
 * Holds an admire-like count and state, both nullable strings.
 */
package com.dortefen.tribe.detail.entity

class AdmireLikeBean(
    val count: String? = "",
    val state: String? = "",
)
