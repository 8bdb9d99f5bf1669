/*
 * Wraps the nullable sub_list of ReplySubBean entries held in TribeDetailAdmireBean.reply_list.
 */
package com.dortefen.tribe.detail.entity

import java.util.ArrayList

class ReplyListBean(
        val sub_list: ArrayList<ReplySubBean>?
)
