package com.dortefen.tribe.detail.entity

import androidx.annotation.NonNull
import com.dortefen.tribe.base.entity.BaseType

/**
 * status lives outside the constructor, so equality compares message only.
 */
data class TribeDetailTopicBindResponse(
        val message: String?
) : BaseType {
    // Filled in by deserialization; reads as 0 when absent
    @NonNull
    var status: Int? = null
        get() = field ?: 0
        private set
}
