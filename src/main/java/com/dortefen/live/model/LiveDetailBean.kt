/*
 * Aggregates a live room's detail response: status, message, anchor and the nested share, advert,
 * announcement and switch beans that LiveDetailParser fills.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveDetailBean : BaseType, Serializable {
    /**
     * LiveDetailParser sets -1 when the key is missing.
     */
    var status: Int? = 0
    var message: String? = null
    var share: LiveShareBean? = null
    var advert: LiveAdvertBean? = null    //广告内容
    var getActionUrl: String? = null
    var annoucement: LiveAnnoucementBean? = null
    var controlSwitch: LiveControlSwitchBean? = null
    //主播的Uid
    var anchor: String? = null

    override fun toString(): String {
        // controlSwitch is not part of this text.
        return "LiveDetailBean(status=$status, message=$message, share=$share, advert=$advert, getActionUrl=$getActionUrl,annoucement=$annoucement,anchor=$anchor)"
    }
}
