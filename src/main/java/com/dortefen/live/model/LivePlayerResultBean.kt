/*
 * Result of the playback-address request, filled by LivePlayerResultParser.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

/**
 * 播放地址数据Bean
 */
class LivePlayerResultBean : BaseType, Serializable {
    /**
     * Its optInt gives 0, not -1, when status is missing.
     */
    var status: Int? = -1
    var message: String? = null
    var detail: LiveDetailBean? = null//分享数据
    var playerBean: LivePlayerBean? = null
}
