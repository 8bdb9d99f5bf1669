/*
 * Base for the end-of-live pages, which turns launch arguments into fields, logs the page view,
 * sets up views and then loads end-of-live data. setBundleDate packs the arguments and onCreate
 * unpacks them into the fields that subclasses read. onViewCreated then calls onShowActionLog,
 * initView and requestLiveEndData in that order. The request runs on the io scheduler and reports
 * on the main thread, sending usable data to onGetEndDataSuccess and errors to onGetEndDataError.
 * One subscription field holds the request, and it is cancelled when the view or the fragment is
 * destroyed.
 */
package com.dortefen.tribe.live.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dortefen.commoncode.network.rx.RxRetryWithDelay
import com.dortefen.tribe.TribeApi
import com.dortefen.tribe.live.model.LiveLogParamsBean
import com.dortefen.tribe.live.model.TribeLiveEndBean
import com.dortefen.tribe.live.model.TribeLiveEndResponse
import com.dortefen.tribe.platformservice.collector.Collector
import java.io.Serializable
import java.util.HashMap
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

abstract class BaseTribeEndFragment : Fragment() {

    /**
     * These fields are filled only in onCreate from the arguments, and each stays null when its
     * key is absent.
     */
    internal var mChannelId: String? = null
    internal var mAnchorId: String? = null
    internal var mAvatarUrl: String? = null
    /**
     * getLong returns 0 for a missing key, so a fragment started without setBundleDate keeps 0
     * here.
     */
    internal var mTotalTime = 0L
    internal var mActionLogPageType: String? = null
    /**
     * Subclasses merge this map into every action log, and it stays an empty map when the
     * arguments carry no log bean.
     */
    internal var mActionLogMap: Map<String, Any> = HashMap()

    private var mLiveEndSubscription: Subscription? = null

    /**
     * This is final so that every subclass gets the same argument parsing before any of its hooks
     * run.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mChannelId = it.getString("channel_id")
            mAnchorId = it.getString("anchor_id")
            mAvatarUrl = it.getString("avatar_url")
            mTotalTime = it.getLong("total_live_time")
            mActionLogPageType = it.getString("action_log_page_type")
            // The return leaves onCreate itself, not just the let block, but the map assignment is
            // the only step it skips.
            val actionLogBean: LiveLogParamsBean = it.getSerializable("action_log_bean") as LiveLogParamsBean? ?: return
            mActionLogMap = actionLogBean.logParamsMap
        }
    }

    /**
     * This replaces the whole arguments bundle, so call it before the fragment is created, and
     * keep its keys matching the ones onCreate reads.
     */
    fun setBundleDate(mChannelId: String, mAnchorId: String, mAvatarUrl: String, totalTime: Long, mActionLogPageType: String, mActionLogBean: LiveLogParamsBean) {
        val data = Bundle()
        data.putString("channel_id", mChannelId)
        data.putString("anchor_id", mAnchorId)
        data.putString("avatar_url", mAvatarUrl)
        data.putLong("total_live_time", totalTime)
        data.putString("action_log_page_type", mActionLogPageType)
        data.putSerializable("action_log_bean", mActionLogBean as Serializable)
        arguments = data
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(getLayoutResource(), container, false)
    }

    /**
     * The page-view log goes first and initView runs before the request starts, so click listeners
     * and static views exist before any response lands.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onShowActionLog()
        initView()
        requestLiveEndData()
    }

    private fun requestLiveEndData() {
        // This drops any request still running, so a repeated call never delivers two results.
        if (mLiveEndSubscription?.isUnsubscribed == false) {
            mLiveEndSubscription?.unsubscribe()
        }
        // The isAnchor flag goes with the request, and failures pass through the retryWhen handler
        // before the error Action1 sees them.
        mLiveEndSubscription = TribeApi.reqLiveEndData(mChannelId, isAnchor())
                .retryWhen(RxRetryWithDelay(3, 1000L))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<TribeLiveEndResponse> {
                    override fun call(response: TribeLiveEndResponse?) {
                        // A null response, null data or any status other than 1 is dropped
                        // quietly, so neither callback runs and the page keeps its initial state.
                        if (response?.data == null) return

                        if (response.status != 1) return

                        onGetEndDataSuccess(response.data)
                    }

                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        onGetEndDataError(t)
                    }
                })
    }

    override fun onDestroyView() {
        // Stops delivery to callbacks that call requireView() once the view is gone.
        mLiveEndSubscription?.unsubscribe()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLiveEndSubscription?.unsubscribe()
    }

    /**
     * By default this only records the error message, and neither subclass overrides it.
     */
    open fun onGetEndDataError(throwable: Throwable?) {
        Collector.write("[live]", BaseTribeEndFragment::class.java, "直播结束页数据获取失败：${throwable?.message}")
    }

    abstract fun getLayoutResource(): Int

    /**
     * The result is sent with the end-data request, and it is true for the anchor page and false
     * for the audience page.
     */
    abstract fun isAnchor(): Boolean

    abstract fun onShowActionLog()

    abstract fun initView()

    abstract fun onGetEndDataSuccess(tribeLiveEndBean: TribeLiveEndBean)
}
