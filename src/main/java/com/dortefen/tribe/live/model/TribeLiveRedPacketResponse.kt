/*
 * Pairs a red packet payload with a message as a BaseType response.
 */
package com.dortefen.tribe.live.model

import androidx.annotation.NonNull
import com.dortefen.tribe.base.entity.BaseType

data class TribeLiveRedPacketResponse(val data: TribeLiveRedPacketBean?, val message: String?) :
    BaseType {
    /**
     * The getter turns a missing status into 0, so readers never see null, and only this class can
     * assign it.
     */
    @field:NonNull
    var status: Int? = null
        get() = field ?: 0
        private set
}
