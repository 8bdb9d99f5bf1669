/*
 * Serializable holder for an upload token response, carrying a numeric code, a message and a data
 * string.
 */
package com.dortefen.tribe.publish.entity

import java.io.Serializable

class UploadTokenBean : Serializable {
    var code: Int? = 0
    var message: String? = null
    var data: String? = null

    override fun toString(): String {
        return "WosUploadToken: {code:" + code +
                ",message:" + message +
                ",data:" + data +
                "}"
    }
}
