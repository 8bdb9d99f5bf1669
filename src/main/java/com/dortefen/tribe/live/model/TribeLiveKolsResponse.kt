/*
 * Response carrying the kol data and a message; status is non-null and defaults to 0.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType

data class TribeLiveKolsResponse(
    val data: TribeLiveKolsBean?,
    val message: String?,
    val status: Int = 0
) : BaseType
