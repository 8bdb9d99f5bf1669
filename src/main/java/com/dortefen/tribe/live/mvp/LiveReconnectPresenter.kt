/*
 * Polls the room status every 2 seconds until the room turns out to be open or closed, then stops
 * and calls the matching abstract hook. Each tick calls getRoomInfo on a background thread and
 * maps the result to 0, 2 or null, and handleRoomStatus acts on it on the main thread. When the
 * server answers with code -2, a user token is fetched and handed to onGotToken while polling goes
 * on. The two subscription fields are the shared state: stopRetryJoinRoomLoop cancels both, and
 * retryJoinRoomLoop calls it first so only one loop runs at a time.
 */
package com.dortefen.tribe.live.mvp

import com.wbvideo.pushrequest.api.RoomInfo
import com.dortefen.tribe.TribeApi
import com.dortefen.tribe.live.activity.TribeAudienceActivity
import com.dortefen.tribe.live.model.LiveUserToken
import com.dortefen.tribe.platformservice.collector.Collector
import com.dortefen.tribe.platformservice.logger.LOGGER

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

abstract class LiveReconnectPresenter {
    private val TAG = "LIVE_RECONNECT_PRESENTER_RETRY_LOG_TAG"
    /**
     * Handle of the polling loop; it stays assigned after unsubscribe, so the isUnsubscribed
     * checks make repeated stops harmless.
     */
    private var mRetryJoinRoomSubscription: Subscription? = null
    /**
     * Handle of the latest token request; it is cancelled both by a newer -2 answer and by
     * stopRetryJoinRoomLoop.
     */
    private var mLiveUserTokenSubscription: Subscription? = null

    fun retryJoinRoomLoop() {
        stopRetryJoinRoomLoop()
        LOGGER.i(TAG, "开始重连了")

        // The first tick fires at once, then every 2 seconds (0 s, 2 s, 4 s...). An exception
        // thrown by getRoomInfo goes to onError and ends polling with no further retry.
        mRetryJoinRoomSubscription = Observable.interval(0, 2, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .map({ t -> getRoomStatus() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Int?>() {

                    override fun onCompleted() {
                        LOGGER.i(TAG, "停止重连了, complete")
                        Collector.write("[live]",TribeAudienceActivity::class.java,"retryJoinRoomLoop(): onCompleted, send live close event")

                    }

                    override fun onError(e: Throwable) {
                        LOGGER.i(TAG, "停止重连了, error:$e")
                        Collector.write("[live]",TribeAudienceActivity::class.java,e,"retryJoinRoomLoop(): onError, catch exception")

                    }

                    // Delivered on the main thread, so onHandleNormalRoom and onHandleCloseRoom
                    // also run there.
                    override fun onNext(roomStatus: Int?) {
                        handleRoomStatus(roomStatus)
                    }
                })

    }

    /**
     * A null status or any value other than 0 or 2 does nothing, so the loop keeps polling.
     */
    private fun handleRoomStatus(roomStatus: Int?) {
        Collector.write("[live]",LiveReconnectPresenter::class.java,"handleRoomStatus(): status=",roomStatus)
        if (roomStatus == null) {
            return
        }
        if (roomStatus == 0) {
            LOGGER.i(TAG, "重连成功")
            Collector.write("[live]",LiveReconnectPresenter::class.java,"handleRoomStatus(): change player")
            // Stopping before the hook keeps a later tick from calling the hook again.
            stopRetryJoinRoomLoop()
            onHandleNormalRoom()
        } else if (roomStatus == 2) {
            LOGGER.i(TAG, "直播结束了, 无续继续重连")
            Collector.write("[live]",LiveReconnectPresenter::class.java,"handleRoomStatus(): send live close event")
            stopRetryJoinRoomLoop()
            onHandleCloseRoom()
        }
    }

    fun stopRetryJoinRoomLoop() {
        // Stops both the loop and any pending token request, so a token arriving after a stop
        // never reaches onGotToken.
        if (mRetryJoinRoomSubscription != null && !mRetryJoinRoomSubscription!!.isUnsubscribed) {
            mRetryJoinRoomSubscription?.unsubscribe()
        }
        if (mLiveUserTokenSubscription != null && !mLiveUserTokenSubscription!!.isUnsubscribed) {
            mLiveUserTokenSubscription?.unsubscribe()
        }
    }

    /**
     * 查询房间状态
     * @return 0: 房间正常, 2: 房间已关闭, null: 其他情况或调用异常
     */
    private fun getRoomStatus(): Int? {
        val roomInfo = getRoomInfo()
        LOGGER.i(TAG, "尝试重连中")
        if (roomInfo == null) {
            Collector.write("[live]",LiveReconnectPresenter::class.java,"retryJoinRoom(): roomInfo=null")
            return null
        }
        Collector.write("[live]",LiveReconnectPresenter::class.java,"retryJoinRoom(): roomInfo=",roomInfo,", roomInfo.code=",roomInfo.code)
        // With code 0 the text status decides: "NORMAL" gives 0, "CLOSE" gives 2, and any other
        // status gives null, which keeps the loop polling.
        if (roomInfo.code == 0) {
            return if ("NORMAL" == roomInfo.status) {
                0
            } else {
                if ("CLOSE" == roomInfo.status) 2 else null
            }

        } else if (roomInfo.code == 2) {
            return 2

        } else if (roomInfo.code == -2) {// 重新获取用户token
            // With -2 repeating on every tick, this keeps at most one token request in flight, and
            // only the newest one can call onGotToken.
            if (mLiveUserTokenSubscription != null && !mLiveUserTokenSubscription!!.isUnsubscribed) {
                mLiveUserTokenSubscription?.unsubscribe()
            }
            mLiveUserTokenSubscription = TribeApi.getUserToken(roomInfo.channel_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Action1<LiveUserToken> {
                        override fun call(liveUserToken: LiveUserToken) {
                            // component3() is the third primary-constructor property of the
                            // LiveUserToken data class.
                            val token = liveUserToken.component3()
                            LOGGER.d("BLNR-1416", "getRoomStatus -> token: $token")
                            onGotToken(token)
                        }
                    }, object : Action1<Throwable> {
                        // A failed token request is only logged; polling goes on, and the next -2
                        // answer starts a new request.
                        override fun call(e: Throwable) {
                            LOGGER.i(TAG, "getUserToken error:$e")
                        }
                    })
        }
        // Codes -2 and any unlisted code both return null, so the loop continues.
        return null
    }

    /**
     * Called once per tick off the main thread; a null return counts as an unknown status and the
     * loop keeps polling.
     */
    abstract fun getRoomInfo(): RoomInfo?

    abstract fun onHandleNormalRoom()

    abstract fun onHandleCloseRoom()

    /**
     * Called on the main thread with the refreshed token, while the polling loop is still running.
     */
    abstract fun onGotToken(token: String)
}
