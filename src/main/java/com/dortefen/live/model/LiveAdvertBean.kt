/*
 * Serializable holder for a live-stream advert that LiveAdvertParser fills.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

/**
 * 直播的广告
 */
class LiveAdvertBean : BaseType, Serializable {
    /** 文案 */
    var desc: String? = null

    /** 图标 */
    var icon: String? = null

    /** 跳转路径 */
    var action: String? = null

    /** 1：图文 0：文字 */
    var type: Int? = 0

    /**
     * The values the type field can hold, as the field's own note gives them.
     */
    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_NO_IMAGE = 0
    }
}
