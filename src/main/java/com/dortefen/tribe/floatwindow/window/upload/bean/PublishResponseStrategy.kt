/*
 * Pairs a follow-up action with a pass number inside a publish response.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

data class PublishResponseStrategy(
    var action: PublishResponseAction?,
    var pass: Int
)
