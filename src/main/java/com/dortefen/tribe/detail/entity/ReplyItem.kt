/*
 * Describes one reply, with its author fields, content, like and sub-reply counts and action
 * strings. Each sits in a ReplySubBean inside a ReplyListBean.
 */
package com.dortefen.tribe.detail.entity

/**
 * Only honors and manager lack defaults, so callers must pass them, even as null.
 */
class ReplyItem(
        val action: String? = "",
        val avatar: String? = "",
        val content: String? = "",
        val current_reply: Boolean? = false,
        val deleteurl: String? = "",
        val honors: ArrayList<HonorsBean>?,
        val isVip: Boolean? = false,
        val kol: String? = "",
        val is_like: Int? = 0,
        val like_count: Int? = 0,
        val manager: ManagerBean?,
        val name: String? = "",
        val reply_action: String? = "",
        val reply_id: String? = "",
        val reply_type: Int? = 0,
        val self_reply: Int? = 0,
        val sub_reply_count: Int? = 0,
        val time: String? = "",
        val uid: String? = ""
)
