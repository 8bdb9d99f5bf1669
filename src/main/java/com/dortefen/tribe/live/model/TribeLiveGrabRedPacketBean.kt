/*
 * Red packet grab result; constructor defaults are code -1 and empty action and amount strings.
 */
package com.dortefen.tribe.live.model

data class TribeLiveGrabRedPacketBean(
    val code: Int? = -1,
    val action: String? = "",
    val takenRedPacketAmount: String? = ""
)
