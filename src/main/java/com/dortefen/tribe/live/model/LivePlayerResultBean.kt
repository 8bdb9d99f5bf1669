/*
 * Serializable result that pairs a status, which starts at -1, and a message with the live detail
 * and player beans.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LivePlayerResultBean : BaseType, Serializable {
    var status: Int? = -1
    var message: String? = null

    var detail: LiveDetailBean? = null
    var playerBean: LivePlayerBean? = null

}
