/*
 * Holds a nullable PublishResponseData payload with a message and an Int status, typed as
 * BaseType.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

import com.dortefen.tribe.base.entity.BaseType

class PublishResponse(
    var data: PublishResponseData?,
    var message: String?,
    var status: Int,
) : BaseType
