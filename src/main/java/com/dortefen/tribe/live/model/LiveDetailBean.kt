/*
 * Serializable detail record for a live room that groups the share, advert, announcement, shelf
 * and control-switch beans with status, message and plain string fields.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType
import java.io.Serializable

class LiveDetailBean : BaseType, Serializable {
    var status: Int? = 0
    var message: String? = null
    var share: LiveShareBean? = null
    var advert: LiveAdvertBean? = null
    var getActionUrl: String? = null
    var annoucement: LiveAnnoucementBean? = null
    var anchor: String? = null
    var shelf: LiveShelfIconBean? = null
    var controlSwitch: LiveControlSwitchBean? = null
    var redPacket: String? = null


    /**
     * The text lists every field except controlSwitch.
     */
    override fun toString(): String {
        return "LiveDetailBean(status=$status, message=$message, share=$share, advert=$advert, getActionUrl=$getActionUrl,annoucement=$annoucement,anchor=$anchor,shelf=$shelf, redPacket=$redPacket)"
    }


}
