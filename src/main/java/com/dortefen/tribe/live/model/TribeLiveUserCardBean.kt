/*
 * Holds one user's profile card: follower and following counts, text, an image URL, action strings
 * and integer flags, all nullable.
 */
package com.dortefen.tribe.live.model

/**
 * honorList is typed List<Any>, so callers must check or cast each element.
 */
data class TribeLiveUserCardBean(
    val blockIm: Int?,
    val fansNum: Int?,
    val fanspageAction: String?,
    val followNum: Int?,
    val followpageAction: String?,
    val honorList: List<Any>?,
    val imAction: String?,
    val introduction: String?,
    val isSelf: Int?,
    val nickname: String?,
    val subscribe: Int?,
    val thumbnailAction: String?,
    val thumbnailImgUrl: String?,
    val uid: String?,
    val kol: String?
)
