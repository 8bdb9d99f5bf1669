package com.dortefen.ui.tracker

/**
 * page is sent as the "page" parameter of the page header show event. OTHER is the fallback when
 * no type is given.
 */
enum class WubaUITrackerPageHeaderType(
    var page: String
) {

    // 首页
    INDEX("index"),
    // 列表
    LIST("list"),
    // 详情
    DETAIL("detail"),
    // 落地页
    LANDING("landing"),
    // 其他
    OTHER("other")
}
