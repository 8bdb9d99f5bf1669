package com.dortefen.tribe.live.model

/**
 * 直播间红包数据
 */
data class TribeLiveRedPacketBean(
    val redPoket: TribeLiveRedPacketDetailBean?,
    val indentity: Int?,
    val action: String?,
    /**
     * 红包响应动作
     */
    val redPacketAction: String?
)
