/*
 * Chat-page service header data. Until the parser marks success, it holds an error with a generic
 * message.
 */
package com.dortefen.im.model

import com.dortefen.commons.entity.BaseType

class ServiceInfoBean : BaseType {
    /**
     * 跟随状态 0：未关注，1：已关注
     */
    var followState = 0

    var title = ""

    /**
     * 头像url
     */
    var avatar = ""

    /**
     * IM页header标题点击跳转协议
     */
    var action = ""

    var msg = "操作失败，请稍后重试"

    var isError = true

    /**
     * Any value other than 1 counts as not followed.
     */
    val isFollow: Boolean
        get() = followState == 1

}
