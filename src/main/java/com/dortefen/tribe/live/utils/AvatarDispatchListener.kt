/*
 * Receives each room info batch that HeaderInfoDispatcher posts to the main thread.
 */
package com.dortefen.tribe.live.utils

import androidx.annotation.UiThread
import com.dortefen.tribe.live.model.LiveRoomInfoBean

/**params:头像推测通知*/
interface AvatarDispatchListener {
    @UiThread
    fun onAvatarDispatch(roomInfoBeans: List<LiveRoomInfoBean>)
}
