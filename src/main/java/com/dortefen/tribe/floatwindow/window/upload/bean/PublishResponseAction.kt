/*
 * Wraps a single nullable type string in a data class.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

data class PublishResponseAction(
    var type: String?,
)
