/*
 * Shows the end-of-live page for a viewer: it draws the anchor's avatar, wires the close icon and
 * logs a page view under the page type plus "end". When end data arrives with an anchor, it fills
 * in the name, introduction and badge, then either offers a follow button or shows the followed
 * state. Tapping follow calls followAnchor, whose success path switches the button to followed and
 * writes an interaction log, and whose failure paths show a toast. The follow request has its own
 * subscription, separate from the base class's, and it is cancelled in onDestroy.
 */
package com.dortefen.tribe.live.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dortefen.tribe.R
import com.dortefen.tribe.TribeApi
import com.dortefen.tribe.live.model.LiveFollowBean
import com.dortefen.tribe.live.model.TribeLiveEndBean
import com.dortefen.tribe.live.utils.ActionLogCreateUtils
import com.dortefen.tribe.live.utils.AvatarDisplayUtils
import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils
import com.dortefen.tribe.platformservice.collector.Collector
import com.dortefen.tribe.utils.ToastUtils
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

internal class TribeAudienceEndFragment : BaseTribeEndFragment() {

    /**
     * This holds at most one follow request, and a new tap cancels any request still in flight.
     */
    private var mFollowSubscription: Subscription? = null

    override fun getLayoutResource(): Int {
        return R.layout.tribe_live_fragment_audi_end
    }

    override fun isAnchor(): Boolean {
        return false
    }

    override fun initView() {
        AvatarDisplayUtils.displayAvatar(requireView().findViewById(R.id.ivAvatar), mAvatarUrl)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            activity?.finish()
        }
    }

    override fun onShowActionLog() {
        ActionLogUtils.writeActionLog(
                activity,
                mActionLogPageType + "end",
                "pageshow",
                "-",
                ActionLogCreateUtils.createActionLog(mActionLogMap,
                        "bl_channelid", mChannelId,
                        "bl_uidbeclick", mAnchorId))
    }

    override fun onGetEndDataSuccess(tribeLiveEndBean: TribeLiveEndBean) {
        val anchor = tribeLiveEndBean.anchor
        // Without an anchor the method stops before revealing the group, so no anchor details or
        // follow button appear.
        if (anchor == null) {
            return
        }
        requireView().findViewById<Group>(R.id.groupInfoFromNet).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvAnchorName).text = tribeLiveEndBean.anchor?.nickname
        requireView().findViewById<TextView>(R.id.tvAnchorDescription).text = tribeLiveEndBean.anchor?.introduction
        requireView().findViewById<WubaDraweeView>(R.id.ivVip).setImageURL(tribeLiveEndBean.anchor?.kol)

        val displayFollow = tribeLiveEndBean.displayFollow
        // Follow is offered only when displayFollow is exactly 1 and a uid exists. For example,
        // displayFollow 0 or null, or a missing uid, all show the followed state.
        if (displayFollow == null || displayFollow != 1 || tribeLiveEndBean.anchor?.uid == null) {
            setFollowState(true)
        } else {
            setFollowState(false, tribeLiveEndBean.anchor?.uid ?: "")
        }
    }

    /**
     * When isFollowed is true, the button shows the first label and the followed background, and
     * its listener is cleared. When false, it shows the follow label and background, and a tap
     * calls followAnchor with anchorID.
     */
    private fun setFollowState(isFollowed: Boolean, anchorID: String = "") {
        requireView().findViewById<TextView>(R.id.tvFollow).text = if (isFollowed) "已关注" else "关注主播"
        requireView().findViewById<TextView>(R.id.tvFollow)
                .setBackgroundResource(if (isFollowed) R.drawable.tribe_live_end_button_followed else R.drawable.tribe_live_end_button_follow)

        if (isFollowed) {
            requireView().findViewById<TextView>(R.id.tvFollow).setOnClickListener(null)
        } else {
            requireView().findViewById<TextView>(R.id.tvFollow).setOnClickListener {
                followAnchor(anchorID)
            }
        }

        // Visibility is only ever set to VISIBLE here, so after a successful follow the button
        // stays on screen in its followed state.
        if (!isFollowed) {
            requireView().findViewById<TextView>(R.id.tvFollowGuide).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFollow).visibility = View.VISIBLE
        }
    }

    /**
     * The fragment's activity and the anchor id are passed to reqFollowUser with true, and the
     * reply is handled on the main thread.
     */
    private fun followAnchor(anchorID: String) {
        if (mFollowSubscription?.isUnsubscribed == false) {
            mFollowSubscription?.unsubscribe()
        }
        mFollowSubscription = TribeApi.reqFollowUser(activity, anchorID, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<LiveFollowBean> {
                    override fun call(followBean: LiveFollowBean) {
                        // Success needs both status 1 and a non-zero subscribe, so status 1 with
                        // subscribe 0 still shows the failure toast.
                        if (followBean.status == 1 && followBean.subscribe != 0) {
                            // The button switches state before the log is written, and the log
                            // records a "hudong" event of type follow.
                            setFollowState(true)
                            //点击关注记日志
                            ActionLogUtils.writeActionLog(
                                    activity,
                                    mActionLogPageType + "end",
                                    "hudong", "-",
                                    ActionLogCreateUtils.createActionLog(mActionLogMap,
                                            "bl_event_type", "follow",
                                            "bl_channelid", mChannelId,
                                            "bl_uidbeclick", mAnchorId))
                        } else {
                            ToastUtils.showToast(activity, R.string.tribe_live_follow_fail)
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable?) {
                        // Network errors show the same toast as a rejected follow, and the
                        // throwable is recorded together with the anchor id.
                        ToastUtils.showToast(activity, R.string.tribe_live_follow_fail)
                        Collector.write("[live]", TribeAudienceEndFragment::class.java, t, "关注失败anchorID = $anchorID")
                    }
                })
    }

    /**
     * Only the follow request is cancelled here, and super.onDestroy cancels the end-data request.
     */
    override fun onDestroy() {
        super.onDestroy()
        mFollowSubscription?.unsubscribe()
    }

}
