/*
 * Serializable shelf header with icon and title, a log bean and a list of shelf entries.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable
import java.util.ArrayList

class LiveShelfIconBean : BaseType, Serializable {
    var icon: String? = null
    var title: String? = null
    var wuxian_data: LiveShelfLogBean? = null
    /**
     * Starts as an empty list rather than null, though it can still be set to null.
     */
    var list: ArrayList<LiveShelfListBean>? = ArrayList()

    override fun toString(): String {
        return "LiveShelfIconBean(icon=$icon, title=$title)"
    }
}
