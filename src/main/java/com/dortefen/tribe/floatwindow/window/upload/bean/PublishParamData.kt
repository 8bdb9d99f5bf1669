/*
 * Holds the payload of PublishParamResponse, which carries only the nullable wbtk string.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

data class PublishParamData(
    var wbtk: String?,
)
