/*
 * Shows the end-of-live page for the anchor: it draws the avatar, sets a bundled font on four
 * counters and logs a page view. Once the base class delivers data, it reveals the network-info
 * group and fills in the live time, audience, like, comment and new-follower counts. The close
 * icon and the confirm button share one listener that finishes the hosting activity.
 */
package com.dortefen.tribe.live.fragment

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dortefen.tribe.R
import com.dortefen.tribe.live.model.TribeLiveEndBean
import com.dortefen.tribe.live.utils.ActionLogCreateUtils
import com.dortefen.tribe.live.utils.AvatarDisplayUtils
import com.dortefen.tribe.platformservice.actionlog.ActionLogUtils
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView
import com.dortefen.tribe.view.AdaptiveSizeTextView

internal class TribeAnchorEndFragment : BaseTribeEndFragment() {

    override fun getLayoutResource(): Int {
        return R.layout.tribe_live_fragment_anchor_end
    }

    override fun isAnchor(): Boolean {
        return true
    }

    override fun initView() {
        AvatarDisplayUtils.displayAvatar(requireView().findViewById<WubaDraweeView>(R.id.ivAvatar), mAvatarUrl)
        initEndInfoTextTypeface()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(onFinishClickListener)
        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener(onFinishClickListener)
    }

    private fun initEndInfoTextTypeface() {
        // The font is read from the app assets on each initView call and applied to all four
        // counter views.
        val typeface = Typeface.createFromAsset(context?.assets, "fonts/Tribe-don58-Medium.ttf")
        typeface?.let {
            requireView().findViewById<AdaptiveSizeTextView>(R.id.tvAudienceNum).typeface = typeface
            requireView().findViewById<AdaptiveSizeTextView>(R.id.tvLikeNum).typeface = typeface
            requireView().findViewById<AdaptiveSizeTextView>(R.id.tvCommentNum).typeface = typeface
            requireView().findViewById<AdaptiveSizeTextView>(R.id.tvAddedFollower).typeface = typeface
        }
    }

    /**
     * activity is null once the fragment is detached, and the click then does nothing.
     */
    private val onFinishClickListener = View.OnClickListener {
        activity?.finish()
    }

    /**
     * The event name is the page type plus "beend", and channel and anchor ids are added to the
     * shared log map.
     */
    override fun onShowActionLog() {
        ActionLogUtils.writeActionLog(
                activity,
                mActionLogPageType + "beend",
                "pageshow", "-",
                ActionLogCreateUtils.createActionLog(mActionLogMap,
                        "bl_channelid", mChannelId,
                        "bl_uidbeclick", mAnchorId))
    }

    override fun onGetEndDataSuccess(tribeLiveEndBean: TribeLiveEndBean) {
        // The group is revealed only here, so after a failure its views keep whatever visibility
        // the layout gives them.
        requireView().findViewById<Group>(R.id.groupInfoFromNet).visibility = View.VISIBLE
        requireView().findViewById<WubaDraweeView>(R.id.ivVip).setImageURL(tribeLiveEndBean.anchor?.kol)
        requireView().findViewById<TextView>(R.id.tvLiveTime).text = formatTime(tribeLiveEndBean.liveTime)
        requireView().findViewById<AdaptiveSizeTextView>(R.id.tvAudienceNum).text = formatNum(tribeLiveEndBean.onlineNum)
        requireView().findViewById<AdaptiveSizeTextView>(R.id.tvLikeNum).text = formatNum(tribeLiveEndBean.praiseNum)
        requireView().findViewById<AdaptiveSizeTextView>(R.id.tvCommentNum).text = formatNum(tribeLiveEndBean.commentNum)
        requireView().findViewById<AdaptiveSizeTextView>(R.id.tvAddedFollower).text = formatNum(tribeLiveEndBean.fansNum)
    }

    /**
     * Numbers of 10000 or more become tens of thousands with one truncated decimal, so 12345 gives
     * result1 1 and result2 2, shown as "1.2w". 9999 stays "9999", and null becomes "-".
     */
    private fun formatNum(num: Int?): String {
        if (num == null) return "-"
        val result1 = num / 10000
        val result2 = num % 10000 / 1000
        return if (result1 > 0) "$result1.${result2}w" else "$num"
    }

    /**
     * The label is prepended to the server's duration string, which is not reformatted.
     */
    private fun formatTime(liveTime: String?): String {
        return "直播时长: $liveTime"
    }
}
