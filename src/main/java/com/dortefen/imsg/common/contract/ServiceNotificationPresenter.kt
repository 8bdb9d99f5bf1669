/*
 * Loads a service account's profile into a view and toggles whether the user follows it.
 * initServiceInfo stores the id, fetches the profile off the main thread and hands it to the view
 * on the main thread, caching the follow flag. followServicePageOrNot is debounced, logs the
 * click, asks the server for the opposite of the cached flag and switches the view to the state
 * the server returns. Every request joins one CompositeSubscription that destroy cancels. Calling
 * follow before initServiceInfo sends a null uid and a follow request, since isFollow starts
 * false.
 */
package com.dortefen.imsg.common.contract

import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.thread.WBSchedulers
import com.dortefen.im.model.ServiceInfoBean
import com.dortefen.im.network.IMApi
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.imsg.utils.ToastUtils
import com.dortefen.rx.utils.RxUtils
import com.dortefen.rx.utils.RxWubaSubsriber

import rx.subscriptions.CompositeSubscription

open class ServiceNotificationPresenter(
        var iView: IServiceNotificationContract.IServiceNotificationView
) : IServiceNotificationContract.IServiceNotificationPresenter {

    var uid: String? = null
    private var mLastClickTime: Long = 0
    /**
     * Mirrors the server's follow state, set only from successful responses, so a failed toggle
     * leaves it and the view unchanged.
     */
    var isFollow: Boolean = false

    private var compositeSubscription: CompositeSubscription = CompositeSubscription()

    override fun initServiceInfo(string: String) {
        // A blank id is ignored and any earlier uid is kept.
        if (string.isBlank()) {
            return
        }
        this.uid = string
        val subscribe = IMApi.requestServiceInfo(uid)
                .subscribeOn(WBSchedulers.background())
                .observeOn(WBSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<ServiceInfoBean>() {
                    override fun onNext(serviceInfoBean: ServiceInfoBean?) {
                        // Null or error responses are dropped silently: the view is not filled and
                        // isFollow keeps its old value.
                        if (serviceInfoBean == null || serviceInfoBean.isError) {
                            return
                        }
                        iView.initServiceInfo(serviceInfoBean)
                        isFollow = serviceInfoBean.isFollow
                    }
                })
        compositeSubscription.add(subscribe)
    }

    override fun followServicePageOrNot() {
        if (isFastClick()) {
            return
        }
        // The label names the action about to happen: when already following, the click is logged
        // as "unfollowclick".
        ActionLogs.recordService("servicenotice", if (isFollow) "unfollowclick" else "followclick", uid)
        val subscribe = IMApi.requestFollowService(uid, !isFollow)
                .subscribeOn(WBSchedulers.background())
                .observeOn(WBSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<ServiceInfoBean>() {
                    override fun onNext(serviceInfoBean: ServiceInfoBean) {
                        if (serviceInfoBean.isError) {
                            ToastUtils.toastShort(serviceInfoBean.msg)
                            return
                        }
                        // Takes the state the server reports rather than assuming the toggle
                        // succeeded.
                        isFollow = serviceInfoBean.isFollow
                        if (serviceInfoBean.isFollow) {
                            iView.showFollowView()
                        } else {
                            iView.showUnFollowView()
                        }
                    }
                })
        compositeSubscription.add(subscribe)
    }

    // Ignores clicks that come within one second of the last accepted one
    private fun isFastClick(): Boolean {
        val time = System.currentTimeMillis()
        // Example: last accepted click at 5000 ms, next at 5800 ms gives 800 < 1000 and is
        // rejected without moving mLastClickTime, so a click at 6000 ms is accepted.
        if (time - mLastClickTime < 1000) {
            LOGGER.d("im_new_wuba", "click too fast!")
            return true
        } else {
            mLastClickTime = time
            return false
        }
    }

    override fun destroy() {
        // Cancels every request added above, so no late response reaches iView.
        RxUtils.unsubscribeIfNotNull(compositeSubscription)
    }
}
