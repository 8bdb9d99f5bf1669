/*
 * Delivers queued join messages to a listener on the main thread, one per 500 ms tick, and sends
 * null once three seconds pass with nothing delivered. startDispatch starts a background
 * HandlerThread whose callback polls the shared deque, posts each result through the main-looper
 * handler and reschedules itself. enqueueOtherUser can add from any thread, and release stops the
 * loop and drops pending messages.
 */
package com.dortefen.tribe.live.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.annotation.UiThread
import com.dortefen.tribe.live.model.LiveMessage
import java.util.Date
import java.util.concurrent.LinkedBlockingDeque
import javax.annotation.concurrent.ThreadSafe

@ThreadSafe
object OtherUserJoinDispatcher {

    /**
     * Producers add here while the worker thread polls, so a blocking deque is used.
     */
    private val mQueue = LinkedBlockingDeque<LiveMessage>()
    private var handlerThread: HandlerThread? = null
    private val uiHandler = Handler(Looper.getMainLooper())
    private var workHandler: Handler? = null
    /**
     * Time of the last callback; the worker measures the three-second idle gap from it.
     */
    var preDate: Date = Date(System.currentTimeMillis())

    interface OtherUserJoinListener {
        @UiThread
        fun onOtherUserJoin(msg : LiveMessage?)
    }

    fun startDispatch(onOtherUserJoinListener: OtherUserJoinListener?=null) {

        require(onOtherUserJoinListener != null) {
            "OtherUserJoinListener参数不能同时为null"
        }

        // Stops any earlier loop first so it does not keep polling the same queue; this also
        // clears messages queued before the call.
        release()

        synchronized(this) {
            handlerThread = HandlerThread(javaClass.name)
            handlerThread?.start()
            // Each run handles one tick: three queued messages reach the listener about 500 ms
            // apart, then null follows once three seconds have passed since the last one.
            workHandler = Handler(handlerThread?.looper) {

                val endDate = Date(System.currentTimeMillis())
                System.out.print("(endDate.time - preDate.time)=($preDate.time)-($endDate.tie)=($preDate.time-$endDate.time)")
                if (mQueue.isEmpty()) {
                    /**
                     * 如果队列为空,判断上一次分发的事件和现在的时间是否大于3秒
                     */
                    if ((endDate.time - preDate.time) >= 3 * 1000) {
                        //达到三秒,则回调null
                        uiHandler.post { onOtherUserJoinListener?.onOtherUserJoin(null) }
                        //重置preDate
                        preDate = Date(System.currentTimeMillis())
                    }
                } else {
                    /**
                     * 依次分发用户加入数据
                     */
                    val message = mQueue.poll()
                    message?.let {
                        uiHandler.post {
                            onOtherUserJoinListener?.onOtherUserJoin(it)
                        }
                        preDate = Date(System.currentTimeMillis())
                    }
                }
                // it is the Message being handled, so target is workHandler; reposting keeps the
                // loop going until release removes pending messages and quits the thread.
                it.target?.sendEmptyMessageDelayed(0, 500)
                true
            }
            // Starts the first tick at once.
            workHandler?.sendEmptyMessage(0)
        }
    }

    fun enqueueOtherUser(otherUser: LiveMessage) {
        mQueue.add(otherUser)
    }

    fun release() {
        synchronized(this) {
            uiHandler.removeCallbacksAndMessages(null)
            workHandler?.removeCallbacksAndMessages(null)
            handlerThread?.quitSafely()
        }
        mQueue.clear()
    }
}
