/*
 * Serializable praise response with status, message, a total count and its display text, all of
 * which toString prints.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LivePraiseBean : BaseType, Serializable {
    var status: Int = 0
    var message: String? = null
    var total: Int = 0
    var countContent: String? = null


    override fun toString(): String {
        return "LivePraiseBean(status=$status, message=$message, total=$total, countContent=$countContent)"
    }
}
