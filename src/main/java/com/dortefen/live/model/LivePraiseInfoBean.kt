/*
 * Like count, like state and URL, filled by LivePraiseInfoParser.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

/**
 * 点赞 以及点赞文案
 */
class LivePraiseInfoBean : BaseType, Serializable {
    var count: Int? = 0
    /**
     * The parser reads this from the key stat.
     */
    var state: Int? = 0 //(1=已点赞，0=未点赞）
    var url: String? = null
}
