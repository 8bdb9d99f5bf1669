/*
 * Loads the personal center content from the cache or the server, and loads a floating operation
 * image, delivering each result to the view on the main thread. Both content loads subscribe
 * through rxWubaSubsriber, which finds the header item and records the open-card index before it
 * updates the view. Each load method first cancels its own earlier subscription if that one is
 * still active, so repeated calls keep at most one request of each kind running. The float result
 * is kept in mFloatBean for clickFloatImage, and release cancels all three subscriptions.
 */
package com.dortefen.home.tab.ctrl.personal.user

import android.content.Context
import android.net.Uri

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.thread.WBSchedulers
import com.dortefen.floatoperation.FloatApi
import com.dortefen.floatoperation.mycenter.MyCenterFloatBean
import com.dortefen.home.tab.ctrl.personal.user.cardmanager.CardDataManager
import com.dortefen.home.tab.ctrl.personal.user.data.MyCenterDataManager
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterCommonBean
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterHeaderBean
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterOpenCardBean
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.rx.utils.RxWubaSubsriber

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyCenterPresenter internal constructor(private val mContext: Context?, internal var mView: MyCenterMVPContract.IView) :
    MyCenterMVPContract.IPresenter<MyCenterMVPContract.IView> {
    private var mContentServerSubscription: Subscription? = null
    private var mContentCacheSubscription: Subscription? = null
    private var mFloatSubscription: Subscription? = null
    private var mFloatBean: MyCenterFloatBean? = null


    /**
     * Sets up the card sort list when the presenter is built, so it is ready before any load
     * method runs.
     */
    init {
        CardDataManager.initSortList(mContext)
    }

    override fun loadDataFromServer() {
        if (mContentServerSubscription != null && !mContentServerSubscription!!.isUnsubscribed) {
            mContentServerSubscription!!.unsubscribe()
        }
        // With no context nothing is requested and the field becomes null, but the earlier
        // subscription has still been cancelled above.
        mContentServerSubscription = if (mContext != null)
            MyCenterDataManager.getInstance().rxLoadDataFromServer(mContext).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxWubaSubsriber)
        else
            null
    }

    /**
     * This is a getter, not a stored value: each access builds a new subscriber, so the server
     * load and the cache load never share one instance.
     */
    private val rxWubaSubsriber: RxWubaSubsriber<MyCenterCommonBean>
        get() = object : RxWubaSubsriber<MyCenterCommonBean>() {
            override fun onNext(myCenterCommonBean: MyCenterCommonBean?) {
                if (myCenterCommonBean != null && myCenterCommonBean.data != null) {
                    //设置HeaderBean数据
                    var mHeaderBean: MyCenterHeaderBean? = null

                    // Scans the whole list. If several open-card items exist, setFoldPosition is
                    // called for each and the last index wins; the last header item is kept the
                    // same way. For example, the list [header, common, openCard] gives fold
                    // position 2.
                    for ((i, item) in myCenterCommonBean.data.list.withIndex()) {
                        if (item is MyCenterOpenCardBean) {
                            CardDataManager.setFoldPosition(i)
                        }
                        if (item is MyCenterHeaderBean) {
                            mHeaderBean = item
                        }
                    }

                    // The header is null when the list holds no header item, and it is passed to
                    // the view as null.
                    mView.setHeaderView(mHeaderBean)

                    mView.updataView(myCenterCommonBean.data)
                }
            }

            // Only logs an action event and the error; the view is not updated, so it keeps what
            // it showed before.
            override fun onError(throwable: Throwable?) {
                ActionLogUtils.writeActionLog("personalcenter", "neizhishow", "-")
                LOGGER.e(throwable)
            }
        }

    override fun loadDataFromCache() {
        if (mContentCacheSubscription != null && !mContentCacheSubscription!!.isUnsubscribed) {
            mContentCacheSubscription!!.unsubscribe()
        }
        mContentCacheSubscription = if (mContext != null)
            MyCenterDataManager.getInstance().rxLoadDataFromCache(mContext).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxWubaSubsriber)
        else
            null
    }

    override fun loadFloatImage() {
        if (mFloatSubscription != null && !mFloatSubscription!!.isUnsubscribed) {
            mFloatSubscription!!.unsubscribe()
        }
        mFloatSubscription = FloatApi.myCenterOperation.subscribeOn(Schedulers.io())
            .observeOn(WBSchedulers.mainThread())
            .subscribe(object : RxWubaSubsriber<MyCenterFloatBean?>() {
                override fun onNext(floatBean: MyCenterFloatBean?) {
                    // Stored even when it is null or hidden, so a later click always uses the
                    // latest result.
                    mFloatBean = floatBean
                    if (floatBean != null && floatBean.showFloat) {
                        mView.setFloatImage(floatBean)
                    } else {
                        mView.hideFloatImage()
                    }
                }

                // On error mFloatBean keeps its previous value and the float image is left as it
                // was.
                override fun onError(throwable: Throwable) {
                    LOGGER.e(throwable)
                }
            })
    }

    /**
     * Relies on mFloatBean, set by loadFloatImage's onNext, for both the log map and the jump
     * target action.
     */
    override fun clickFloatImage() {
        ActionLogUtils.writeActionLogWithMap(mContext, "personalcenter", "floatclick", "-", mFloatBean?.hashMap)
        PageTransferManager.jump(mContext, Uri.parse(mFloatBean?.action))
    }

    /**
     * Checks that each subscription is still active before cancelling it, so calling this again
     * does nothing more.
     */
    override fun release() {
        if (mContentServerSubscription != null && !mContentServerSubscription!!.isUnsubscribed) {
            mContentServerSubscription!!.unsubscribe()
        }
        if (mContentCacheSubscription != null && !mContentCacheSubscription!!.isUnsubscribed) {
            mContentCacheSubscription!!.unsubscribe()
        }
        if (mFloatSubscription != null && !mFloatSubscription!!.isUnsubscribed) {
            mFloatSubscription!!.unsubscribe()
        }
    }

}
