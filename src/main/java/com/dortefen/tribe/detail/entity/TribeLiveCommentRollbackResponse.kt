/*
 * Response wrapper for the live comment rollback notification; status reads as 0 while unset, and
 * only this class can assign it.
 */
package com.dortefen.tribe.detail.entity

import androidx.annotation.NonNull
import com.dortefen.tribe.base.entity.BaseType

/**
 * 通知直播评论撤回接口请求
 */
data class TribeLiveCommentRollbackResponse(val data : TribeLiveCommentRollbackBean?,
                                            val message : String?
): BaseType {
    @NonNull
    var status: Int? = null
        get() = field ?: 0
        private set
}
