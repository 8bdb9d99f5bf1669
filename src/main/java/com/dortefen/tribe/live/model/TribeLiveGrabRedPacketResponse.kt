package com.dortefen.tribe.live.model

import androidx.annotation.NonNull
import com.dortefen.tribe.base.entity.BaseType

data class TribeLiveGrabRedPacketResponse(
    val data: TribeLiveGrabRedPacketBean?,
    val message: String?
) : BaseType {

    // Filled in by deserialization; reads as 0 when absent
    @NonNull
    var status: Int? = null
        get() = field ?: 0
        /**
         * Only this class can assign status, and the getter never returns null.
         */
        private set
}
