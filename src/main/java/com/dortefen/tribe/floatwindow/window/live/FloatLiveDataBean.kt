package com.dortefen.tribe.floatwindow.window.live

import com.wbvideo.pushrequest.api.UserInfo

/**
 * @ClassName FloatLiveDataBean
 * @Description 直播悬浮窗数据
 */
data class FloatLiveDataBean(
    var token: String? = null,
    var appID: String? = null,
    var channelID: String? = null,
    var lastUserID: String? = null,
    var lastUserSource: Int = 0,
    var count: Int = 0,
    var order: Int = 0,
    var mLiveUserId: String? = null,
    var pageType: String? = null,
    var logParams: Map<String, Any>? = null,
    var mCurrentUserInfo: UserInfo? = null,
)
