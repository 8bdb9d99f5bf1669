/*
 * Flat value holder of string fields plus an infoID Long and two Int fields.
 */
package com.dortefen.mine.collection.model

import com.dortefen.commons.entity.BaseType

/**
 * Omitted values default to empty strings or zero; full_path and fullpath are separate properties,
 * and nothing here keeps them equal.
 */
data class Content(
    val action: String = "",
    val charge_url: String = "",
    val data_url: String = "",
    val filterParames: String = "",
    val full_path: String = "",
    val fullpath: String = "",
    val infoID: Long = 0L,
    val list_name: String = "",
    val local_name: String = "",
    val pagetype: String = "",
    val pre_info: String = "",
    val recomInfo: Int = 0,
    val title: String = "",
    val use_cache: Int = 0
): BaseType
