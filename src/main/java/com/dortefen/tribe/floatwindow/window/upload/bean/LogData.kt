/*
 * Groups an action type, a page type and a ParamsJson of parameters into one log record.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

data class LogData(
    var actionType: String?,
    var pageType: String?,
    var paramsJson: ParamsJson?,
)
