/*
 * Same shape as the general float holder but without a message; the presenter reads its action,
 * hashMap and showFloat.
 */
package com.dortefen.floatoperation.mycenter

import com.dortefen.commons.entity.BaseType

class MyCenterFloatBean : BaseType {

    //正常字段
    var imgUrl: String? = null
    var action: String? = null
    var activityid: String? = null
    var code: Int = 0

    var hashMap: HashMap<String, Any> = HashMap()

    /**
     * 乱起八糟的动态控制显示
     */
    var showFloat: Boolean = true
}
