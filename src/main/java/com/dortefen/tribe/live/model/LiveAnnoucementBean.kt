/*
 * Serializable announcement with content text and a time value.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LiveAnnoucementBean : BaseType, Serializable {
    var content: String? = ""
    var time: Int? = 0
        get() {
            // Reading time never yields null, because a stored null reads as 0.
            if (field == null) {
                return 0

            }
            return field
        }

    override fun toString(): String {
        return super.toString()
    }
}
