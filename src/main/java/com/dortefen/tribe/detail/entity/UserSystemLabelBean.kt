/*
 * Holds a label title, a display-count string and nested rows of label flags.
 */
package com.dortefen.tribe.detail.entity

data class UserSystemLabelBean(val title: String = "",
                               val bl_labelshownumber: String = "",
                               val flags: List<List<LabelFlag>>? = null)
