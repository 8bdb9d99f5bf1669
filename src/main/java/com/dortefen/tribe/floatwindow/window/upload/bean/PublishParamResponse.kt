/*
 * Gson fills this from JSON by field name: message, status and data, where data starts with an
 * empty wbtk.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

import com.dortefen.tribe.base.entity.BaseType

class PublishParamResponse : BaseType {

    var message: String? = null
    var status: Int = 0
    var data: PublishParamData = PublishParamData("")
}
