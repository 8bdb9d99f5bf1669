/*
 * Read-only menu entry whose nullable icon, text and url each default to an empty string.
 */
package com.dortefen.tribe.detail.entity

class MenuBean(
        val icon: String? = "",
        val text: String? = "",
        val url: String? = ""
)
