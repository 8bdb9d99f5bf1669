/*
 * Serializable holder for a live announcement's text and time.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

/**
 * 直播公告
 */
class LiveAnnoucementBean : BaseType, Serializable {
    /**
     * 文案
     */
    var content: String? = ""
    var time: Int? = 0

    /**
     * Adds nothing to the superclass's toString.
     */
    override fun toString(): String {
        return super.toString()
    }
}
