/*
 * Serializable holder for a single shelf type string.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LiveShelfLogBean : BaseType, Serializable {
    var bl_shelf_type: String? = null
}
