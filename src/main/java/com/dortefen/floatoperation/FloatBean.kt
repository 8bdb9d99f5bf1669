/*
 * Plain holder for a floating image's url, action, message, id and code, with a map of extra
 * values and a show flag.
 */
package com.dortefen.floatoperation

import com.dortefen.commons.entity.BaseType

class FloatBean : BaseType {

    //正常字段
    var imgUrl: String? = null
    var action: String? = null
    var msg: String? = null
    var activityid: String? = null
    var code: Int = 0

    var hashMap: HashMap<String,Any> = HashMap()

    /**
     * 乱起八糟的动态控制显示
     */
    var showFloat: Boolean = true
}
