package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType

/**
 * 直播间关闭接口response
 */
data class TribeLiveEndResponse(
    val data: TribeLiveEndBean?,
    val message: String?,
    val status: Int?
) : BaseType
