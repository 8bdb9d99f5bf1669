/*
 * Holds the bl_ parameter fields of a LogData record: all are nullable strings except bl_pk and
 * bl_pkexpiry, which are Ints.
 */
package com.dortefen.tribe.floatwindow.window.upload.bean

data class ParamsJson(
    var bl_business: String?,
    var bl_edition: String?,
    var bl_infoid: String?,
    var bl_picture: String?,
    var bl_pk: Int,
    var bl_pkexpiry: Int,
    var bl_source: String?,
    var bl_topicid: String?,
    var bl_tribeid: String?,
    var bl_video: String?,
)
