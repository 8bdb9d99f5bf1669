package com.dortefen.tribe.detail.entity

import androidx.annotation.NonNull
import com.dortefen.tribe.base.entity.BaseType

/**
 * status is declared in the body, so equals, hashCode and toString ignore it.
 */
data class TribeDetailAdmireResponse(
        val data: TribeDetailAdmireBean?,
        val message: String?
) : BaseType {
    // Filled in by deserialization; reads as 0 when absent
    @NonNull
    var status: Int? = null
        get() = field ?: 0
        private set
}
