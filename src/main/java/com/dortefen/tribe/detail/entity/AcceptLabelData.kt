/*
 * Holds an accepted label and a toast message, empty by default.
 */
package com.dortefen.tribe.detail.entity

data class AcceptLabelData(
    val label: LabelFlag? = null,
    val toastMsg: String = ""
)
