/*
 * Serializable advert entry with icon, text and action strings; type defaults to TYPE_NO_IMAGE,
 * and TYPE_IMAGE is the other constant.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LiveAdvertBean : BaseType, Serializable {
    var icon: String? = null
    var desc: String? = null
    var action: String? = null
    var type: Int? = TYPE_NO_IMAGE

    companion object{
        const val TYPE_NO_IMAGE = 0
        const val TYPE_IMAGE = 1
    }
}
