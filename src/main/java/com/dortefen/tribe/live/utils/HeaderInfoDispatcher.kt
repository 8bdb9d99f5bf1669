/*
 * Throttles avatar updates: callers put room lists into a bounded queue, and a background
 * HandlerThread polls it and posts each taken list to the listener on the main thread. Lists are
 * only drained after startDispatch, which first calls release to tear down any earlier worker and
 * clear the queue.
 */
package com.dortefen.tribe.live.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.dortefen.tribe.live.model.LiveRoomInfoBean
import java.util.concurrent.LinkedBlockingQueue
import javax.annotation.concurrent.ThreadSafe
import kotlin.random.Random

@ThreadSafe
object HeaderInfoDispatcher {
    private var handlerThread: HandlerThread?=null
    private var workHandler: Handler?=null
    /**
     * Holds at most three pending lists; enqueueAvatars drops the oldest when the queue is full.
     */
    private val avatarQueue = LinkedBlockingQueue<List<LiveRoomInfoBean>>(3)
    private val uiHandler=Handler(Looper.getMainLooper())
    fun startDispatch(onAvatarDispatch: AvatarDispatchListener) {
        release()
        synchronized(this) {
            handlerThread = HandlerThread(javaClass.name).apply { start() }
            workHandler = Handler(handlerThread?.looper,object: android.os.Handler.Callback{
                override fun handleMessage(msg: Message): Boolean {
                    val list =avatarQueue.poll()
                    val hasRefresh=list!=null
                    if(hasRefresh){
                        uiHandler.post(object:Runnable{
                            override fun run() {
                                onAvatarDispatch.onAvatarDispatch(list!!)
                            }

                        })
                    }
                    // The loop reschedules itself: after a delivery it waits a random 10,000 to
                    // 29,999 ms, otherwise it checks again after 1,000 ms.
                    msg.target.sendEmptyMessageDelayed(0,if(hasRefresh)Random.nextLong(10*1000,30*1000) else 1000)
                    return true
                }

            }).apply { sendEmptyMessage(0) }
        }
    }

    fun enqueueAvatars(roomInfoBeans: ArrayList<LiveRoomInfoBean>) {
        // A shallow copy, so later changes to the caller's list do not alter the queued batch.
        val cloneList=roomInfoBeans.clone() as List<LiveRoomInfoBean>
        if(!avatarQueue.offer(cloneList)){
            avatarQueue.poll()
            avatarQueue.offer(cloneList)
        }
    }
   fun release(){
       synchronized(this){
           uiHandler.removeCallbacksAndMessages(null)
           workHandler?.removeCallbacksAndMessages(null)
           handlerThread?.quitSafely()
       }
       avatarQueue.clear()
    }
}
