/*
 * Serializable set of integer switches for live-room features, each starting at -1 until it is
 * assigned; toString prints all seven values.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LiveControlSwitchBean : BaseType, Serializable {
    var comment: Int = -1
    var blackcomment: Int = -1
    var beauty: Int = -1
    var share: Int = -1
    var gift: Int = -1
    var praise: Int = -1
    var redPacket: Int = -1


    override fun toString(): String {
        return "LiveControlSwitchBean(comment=$comment,blackcomment=$blackcomment,beauty=$beauty,share =$share,gift=$gift,praise=$praise,redPacket=$redPacket)"
    }

}
