/*
 * Read-only holder pairing a nullable list of PlanxADInfo, which must be passed, with a client Int
 * that defaults to 0.
 */
package com.dortefen.tribe.detail.entity

import java.util.ArrayList

data class PlanxADData(
    val adInfos: ArrayList<PlanxADInfo>?,
    val client: Int = 0
)
