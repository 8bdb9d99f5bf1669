/*
 * Mutable holder for a label's display and like state; only the two Booleans default to false, so
 * every String argument must be passed.
 */
package com.dortefen.tribe.detail.entity

data class LabelFlag(
        var allowLike: Boolean = false,
        var count: String?,
        var crownIcon: String?,
        var label: String?,
        var labelId: String?,
        var labelState: String?,
        var layerColor: String?,
        var likeIcon: String?,
        var likeState: Boolean = false,
        var toastMsg: String?,
        var actionType: String?)
