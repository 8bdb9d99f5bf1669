/*
 * Builds a JSON text that describes the state when a view was added: the cause message, whether
 * video is at the activity root, the video view state, the old-view count, the first old view's id
 * and parent, and whether the call ran on the main thread. On JSONException it logs and returns an
 * empty string.
 */
@file:JvmName("AddViewExceptionKt")

package com.dortefen.tribe.detail.entity

import android.os.Looper
import android.view.View
import com.dortefen.tribe.platformservice.logger.LOGGER
import org.json.JSONException
import org.json.JSONObject

internal fun initMessage(
    cause: Throwable? = null,
    isVideoAtRootOfActivity: Boolean,
    oldViews: List<View>,
    videoViewState: Int
): String {
    return try {
        JSONObject().apply {
            put("errorMessage", cause?.message)
            put("isVideoAtRootOfActivity", isVideoAtRootOfActivity)
            put("videoViewState", videoViewState)
            put("oldViewsSize", oldViews.size)
            // With an empty list, a fixed placeholder text takes the place of the id.
            put("firstOldView", if (oldViews.isNotEmpty()) oldViews[0].id else "oldViews为空")
            put(
                "firstOldViewParent",
                if (oldViews.isNotEmpty()) (oldViews[0].parent ?: "no parent") else "oldViews为空"
            )
            put("isMainThread", Thread.currentThread() == Looper.getMainLooper().thread)
        }.toString()
    } catch (e: JSONException) {
        LOGGER.e("AddViewException", "JSONObject数据初始化失败:", e)
        ""
    }
}
