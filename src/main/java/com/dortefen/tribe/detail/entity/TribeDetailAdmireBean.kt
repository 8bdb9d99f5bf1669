package com.dortefen.tribe.detail.entity

/**
 * 点赞，点亮
 */
data class TribeDetailAdmireBean(
    val like: AdmireLikeBean?,
    val admire: AdmireBean?,
    val like_users: LikeListBean?,
    val reply_list: ReplyListBean?,
    val count_content: String? = ""
)
