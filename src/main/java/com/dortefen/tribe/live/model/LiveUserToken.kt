/*
 * Immutable token result whose code defaults to 0, while msg and data must be given.
 */
package com.dortefen.tribe.live.model

import com.dortefen.tribe.base.entity.BaseType

data class LiveUserToken(val code: Int = 0, val msg: String, val data: String) :BaseType
