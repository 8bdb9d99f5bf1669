/*
 * Serializable shelf entry holding order, icon, description, action and button title strings, all
 * of which toString prints.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LiveShelfListBean : BaseType, Serializable {
    var order: String? = null
    var icon: String? = null
    var desc: String? = null
    var action: String? = null
    var buttonTitle: String? = null
    override fun toString(): String {
        return "LiveShelfIconBean(order=$order, icon=$icon, desc=$desc, action=$action, buttonTitle=$buttonTitle)"
    }
}
