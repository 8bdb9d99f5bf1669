package com.dortefen.tribe.live.model

/**
 * Every field is nullable, so callers must null-check each before display.
 */
data class TribeLiveEndBean(
    // 主播信息
    val anchor: TribeLiveUserCardBean?,
    // 累计评论
    val commentNum: Int?,
    // 内容
    val content: String?,
    // 是否显示关注
    val displayFollow: Int?,
    // 涨粉
    val fansNum: Int?,
    // 关注引导语
    val followGuideMsg: String?,
    // 直播时长
    val liveTime: String?,
    // 在线人数
    val onlineNum: Int?,
    // 获赞
    val praiseNum: Int?
)
