/*
 * Serializable praise state with a count and a URL.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LivePraiseInfoBean : BaseType, Serializable {
    var state: Int? = 0
    var count: Int? = 0
    var url: String? = null
}
