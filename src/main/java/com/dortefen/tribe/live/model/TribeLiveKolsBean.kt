/*
 * Wraps a nullable list of kol strings, so null and an empty list both stay possible.
 */
package com.dortefen.tribe.live.model

data class TribeLiveKolsBean(
    val kol: List<String>?
)
