/*
 * Binds one tribe post into a video-style staggered feed card: sizes the video area from the
 * post's picture ratio, then fills the cover, title, duration, author header, counts and a dislike
 * button. The whole card opens the post's action, and the like button opens likeJumpAction. Both
 * clicks write action logs. Each click reads the most recently bound bean held in mTribeBean, so
 * onViewCreated must run before onBindView.
 */
package com.dortefen.homepage.feed.viewholder.staggered

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.homepage.data.bean.FeedTribeBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.TimeUtil
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.homepage.view.FeedStaggeredTribeTopView
import com.dortefen.homepage.view.StaggeredCommentLikeView
import com.dortefen.homepage.view.StaggeredVideoView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.mainframe.R
import org.json.JSONObject

/**
 * 瀑布流帖子-视频样式
 */
class TribeVideoStaggeredViewHolder(
    var context: Context,
    view: View?,
    onDataChangedListener: AbstractViewHolder.OnDataChangedListener,
    var tabName: String
) : AbstractViewHolder<FeedTribeBean?>(view, onDataChangedListener), View.OnClickListener {

    private var videoView: StaggeredVideoView? = null
    private var userView: FeedStaggeredTribeTopView? = null
    private var commentLikeView: StaggeredCommentLikeView? = null
    private var uninterestIv: ImageView? = null

    /**
     * Last bound post, read by both click handlers at click time rather than captured when the
     * card is bound.
     */
    private var mTribeBean: FeedTribeBean? = null

    override fun onViewCreated(itemView: View?) {
        uninterestIv = itemView?.findViewById(R.id.exit_button)
        userView = itemView?.findViewById(R.id.tribe_user)
        videoView = itemView?.findViewById(R.id.video_staggered)
        commentLikeView = itemView?.findViewById(R.id.ll_comments)
        // Only the whole card gets this holder as its listener; the like button gets its own
        // listener in onBindView.
        itemView?.setOnClickListener(this)
    }

    override fun onBindView(bean: FeedTribeBean?, position: Int) {
        mTribeBean = bean
        if (bean?.picRatio != null) {
            val ratio = bean.picRatio!!.width * 1.0f / (bean.picRatio!!.width + bean.picRatio!!.height)
            //宽或高的占比超过这个范围，被判定过于窄或宽，用默认比例代替用户上传的比例
            if (ratio <= DEFAULT_RATIO_MIN || ratio >= DEFAULT_RATIO_MAX) {
                videoView?.setDefaultAspectRatio()
            } else {
                videoView?.setAspectRatio(bean.picRatio!!.width.toFloat() / bean.picRatio!!.height)
            }
        } else {
            videoView?.setDefaultAspectRatio()
        }


        // Only the first picture is used as the cover; with none, an empty URL is passed.
        val picUrl = if (bean?.pics.isNullOrEmpty()) "" else bean?.pics?.get(0)
        // The title wins; the body content is used only when the title is null or empty.
        val content = if (bean?.title.isNullOrEmpty()) bean?.content else bean?.title
        // A missing videoTime is formatted as 0.
        videoView?.setData(
            bean?.isVideo,
            picUrl,
            TimeUtil.format(bean?.videoTime ?: 0),
            content
        )

        userView?.setUserInfo(
            bean?.userInfo?.avatar,
            bean?.userInfo?.vImage,
            bean?.userInfo?.nickName,
            bean?.userInfo?.userDesc,
            bean?.userInfo?.userAction
        )

        commentLikeView?.setCommentAndLikeCount(bean?.commentNum, bean?.likeNum)
        // A new listener is set on every bind, replacing the earlier one.
        commentLikeView?.setOnLikeClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PageTransferManager.jump(context, Uri.parse(mTribeBean?.likeJumpAction))
                logForLikeClick(mTribeBean)
            }
        })
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(
            context,
            uninterestIv,
            bean,
            position,
            mOnDataChangedListener,
            tabName
        )
    }

    override fun onClick(v: View?) {
        // The click log is written before the page jump.
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "click", "-", mTribeBean?.paramMap)
        PageTransferManager.jump(context, Uri.parse(mTribeBean?.action))
    }

    override fun onViewRecycled() {

    }

    /**
     * 点赞点击部落帖子信息流，日志，注意日志json格式
     */
    private fun logForLikeClick(bean: FeedTribeBean?) {
        val params: MutableMap<String, Any> = HashMap()
        try {
            // A logParam that is not valid JSON throws and skips to the outer catch, so params
            // stays empty.
            val json: JSONObject = if (bean?.logParam == null) {
                JSONObject()
            } else {
                JSONObject(bean.logParam)
            }
            // tabname always overwrites any value in logParam, while the next three keys are added
            // only when absent.
            json.put("tabname", tabName)
            if (!json.has("neirong_flag")) {
                json.put("neirong_flag", "neirong,tribe_all,tribe")
            }
            if (!json.has("bl_event_type")) {
                json.put("bl_event_type", "likeinfo")
            }
            if (!json.has("bl_algid")) {
                // The inner catch means an unparsable abrecomparam drops only bl_algid, keeping
                // the other fields.
                try {
                    json.put(
                        "bl_algid",
                        JSONObject(bean?.abrecomparam)
                    )
                } catch (e: java.lang.Exception) {
                    LOGGER.e("部落帖子点赞埋点异常")
                }
            }
            var uid: String? = LoginClient.getUserID()
            // When no user ID is available, an empty string is logged instead.
            if (uid == null) {
                uid = ""
            }
            json.put("bl_uidclick", uid)
            params["json"] = json
        } catch (e: java.lang.Exception) {
            LOGGER.e("部落帖子点赞埋点异常")
        }
        // This log is written even after a failure, with params possibly empty.
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "hudong", "-", params)
    }

    override fun sendExposeActionLog(bean: FeedTribeBean?): Boolean {
        // Each exposure writes two display logs, one for the card and one for its close button.
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "display", "-", bean?.paramMap)
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "display", "-", bean?.closeBtnParamMap)
        return true
    }

    companion object {
        /**
         * 超出这个比例范围，使用默认比例替代
         */
        private const val DEFAULT_RATIO_MIN = 0.17
        /**
         * The bounds are exclusive: a ratio of exactly 0.17 or 0.83 also falls back to the
         * default.
         */
        private const val DEFAULT_RATIO_MAX = 0.83
    }
}
