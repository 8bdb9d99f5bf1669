/*
 * Holds a red packet's id plus status, validity and type codes, each nullable.
 */
package com.dortefen.tribe.live.model

data class TribeLiveRedPacketDetailBean(
    val redPacketStatus: Int?,
    val redPacketValidDate: Int?,
    val redPacketType: Int?,
    val redPacketId: Long?
)
