/*
 * Result of a like request; the parser reads total from a nested data object.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

/**
 * 点赞
 */
class LivePraiseBean : BaseType, Serializable {
    var status = 0
    var message: String? = null
    /**
     * Stays 0 when the response has no data.
     */
    var total = 0

    override fun toString(): String {
        return "LivePraiseBean(status=$status, message=$message, total=$total)"
    }
}
