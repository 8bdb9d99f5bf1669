package com.dortefen.tribe.detail.entity

import androidx.annotation.NonNull
import com.dortefen.tribe.base.entity.BaseType

/**
 * equals, hashCode and toString cover data and message, never status.
 */
data class TribeDetailTopicResponse(
        val data: TribeDetailTopicBean?,
        val message: String?
) : BaseType {
    // Filled in by deserialization; reads as 0 when absent
    @NonNull
    var status: Int? = null
        get() = field ?: 0
        private set
}
