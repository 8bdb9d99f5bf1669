package com.dortefen.tribe.detail.entity

/**
 * 通知直播评论撤回网络请求数据类
 */
data class TribeLiveCommentRollbackBean(val result: Boolean)
