/*
 * Per-feature switches for a live room, each -1 until LiveControlSwitchParser sets it.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveControlSwitchBean : BaseType, Serializable {
    /**
     * -1 also stands for a key absent from the response.
     */
    var comment = -1//评论
    var beauty = -1//美化
    var share = -1//分享
    var gift = -1//礼物
    var praise = -1//点赞

    override fun toString(): String {
        return "LiveControlSwitchBean(comment=$comment,beauty=$beauty,share =$share,gift=$gift,praise=$praise)"
    }
}
