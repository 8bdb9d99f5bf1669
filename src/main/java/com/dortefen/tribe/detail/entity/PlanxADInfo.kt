/*
 * Immutable value record holding one entry's texts, sizes, numeric codes and lists of links.
 */
package com.dortefen.tribe.detail.entity

/**
 * Scalar fields default to zero or empty text, but the nullable lists have no default, so every
 * constructor call must pass them, possibly as null.
 */
data class PlanxADInfo(
    val advPsdType: Int = 0,
    val advScene: Int = 0,
    val clickLink: List<String>?,
    val clickPoint: String = "",
    val content: String = "",
    val height: Int = 0,
    val id: String = "",
    val isThumb: Int = 0,
    val param: List<String>?,
    val pics: List<String>?,
    val planClickLink: List<String>?,
    val planShowLink: List<String>?,
    val position: Int = 0,
    val showLink: List<String>?,
    val showPoint: String = "",
    val source: Int = 0,
    val thumbNum: Int = 0,
    val title: String = "",
    val type: Int = 0,
    val url: String = "",
    val width: Int = 0
)
