/*
 * Holds the outcome of a publish request: the returned fields, a strategy and a numeric return
 * type.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

data class PublishResponseData(
    var aid: String?,
    var code: String?,
    var forceWeb: Boolean,
    var message: String?,
    var jumpAction: String?,
    var strategy: PublishResponseStrategy?,
    var returnType: Int
)
