/*
 * Binds a hot-post news item in a staggered feed: it shows capped like and comment counts and a
 * cover image or video preview, and it turns taps into page jumps that are each followed by an
 * action log. onViewCreated must run before onBindView, because binding only works through the
 * child views found there. Taps on the card or the video open the bean's jumpAction and log a
 * click, while taps on the like control open likeJumpAction and log an interaction. The click and
 * like logs build a JSON payload from the bean's logParams, but the exposure log sends the bean's
 * own log map.
 */
package com.dortefen.homepage.feed.viewholder.staggered

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.homepage.data.bean.FeedHotpostNewsBean
import com.dortefen.homepage.data.bean.FeedItemBaseBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.TimeUtil
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.homepage.view.FeedTribeTopView
import com.dortefen.homepage.view.StaggeredCommentLikeView
import com.dortefen.homepage.view.StaggeredVideoView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import org.json.JSONObject

/**
 * tabName is added to every click and like payload and is also passed to the negative-feedback
 * helper.
 */
class HotpostStaggeredNewsViewHolder(
    var context: Context,
    itemView: View?,
    onDataChangedListener: AbstractViewHolder.OnDataChangedListener,
    var tabName: String
) : AbstractViewHolder<FeedHotpostNewsBean>(itemView, onDataChangedListener) {

    /**
     * 视频
     */
    private var videoView: StaggeredVideoView? = null

    /**
     * 交流圈的发布人信息
     */
    private var userView: FeedTribeTopView? = null
    /**
     * Shows the comment and like counts and holds the like tap handler.
     */
    private var commentLikeView: StaggeredCommentLikeView? = null

    /**
     * Button handed to ViewHolderEventUtil.setNegativeFeedbackClickEvent on each bind.
     */
    private var mIvUninterest: ImageView? = null

    override fun onViewCreated(itemView: View?) {
        commentLikeView = itemView?.findViewById(R.id.ll_comments)
        videoView = itemView?.findViewById(R.id.video)
        userView = itemView?.findViewById(R.id.tribe_user)
        mIvUninterest = itemView?.findViewById(R.id.exit_button)

    }

    /**
     * Every listener is set again on each call, so the closures capture the current data and a
     * reused holder never jumps to an earlier item's action.
     */
    override fun onBindView(data: FeedHotpostNewsBean?, position: Int) {


        // Counts above 999 are shown as capped text: 1500 becomes "999+", while 42 stays "42".
        val likeCount = if ((data?.likeNum ?: 0) > 999) "999+" else data?.likeNum.toString()
        val commentCount = if ((data?.commentNum ?: 0) > 999) "999+" else data?.commentNum.toString()

        commentLikeView?.setCommentAndLikeCount(commentCount, likeCount)
        // Parses likeJumpAction, or an empty string when it is null, and jumps using the tapped
        // view's context before writing the like log.
        commentLikeView?.setOnLikeClickListener(View.OnClickListener { v ->
            val context = v?.context
            val jumpUri = Uri.parse(data?.likeJumpAction ?: "")
            PageTransferManager.jump(context, jumpUri)
            logForLikeClick(data)
        })

        // The cover is the first picture, or an empty string when pics is null or empty; videoTime
        // defaults to 0 before it is formatted.
        videoView?.setData(data?.isVideo, if ((data?.pics?.size ?: 0) > 0) data?.pics?.get(
            0
        ) else "", TimeUtil.format(data?.videoTime ?: 0), data?.title)
        // The same jump-and-log behaviour goes on both the video view and the whole card, so a tap
        // on either opens jumpAction and writes a click log.
        val listener = View.OnClickListener { v ->
            val context = v?.context
            val jumpUri = Uri.parse(data?.jumpAction ?: "")
            PageTransferManager.jump(context, jumpUri)
            logForClick(data)
        }
        videoView?.setClickListener(listener)
        itemView.setOnClickListener(View.OnClickListener { v ->
            val context = v?.context
            val jumpUri = Uri.parse(data?.jumpAction ?: "")
            PageTransferManager.jump(context, jumpUri)
            logForClick(data)
        })

        // Passes the button, the bean as its base type, the position, the change listener, the tab
        // name and a false flag to the shared helper.
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(
            context,
            mIvUninterest,
            data as FeedItemBaseBean?,
            position,
            mOnDataChangedListener,
            tabName,
            false
        )
    }

    /**
     * Sends logParamsMap unchanged under the pageshow action.
     */
    private fun logForShow(data: FeedHotpostNewsBean?) {
        ActionLogUtils.writeActionLogWithMap(
            context,
            "mainnews",
            "pageshow",
            "-",
            data?.logParamsMap
        )
    }

    private fun logForClick(data: FeedHotpostNewsBean?) {
        val map = HashMap<String, Any>()
        try {
            // A tabname value is always written, but the ry_ keys and neirong_flag are filled only
            // when logParams lacks them, so values already in logParams win.
            val json: JSONObject = (data?.logParams?.let { JSONObject(it) }) ?: JSONObject()
            json.put("tabname", tabName)
            if (!json.has("ry_articleid")) {
                json.put("ry_articleid", data?.infoID)
            }
            if (!json.has("ry_articletype")) {
                json.put("ry_articletype", if (data?.isVideo == true) "video" else "news")
            }
            if (!json.has("neirong_flag")) {
                json.put("neirong_flag", "neirong,tribe_all,ry")
            }
            // abrecomparam must itself be JSON object text; if parsing it or logParams throws, map
            // stays empty and the log is still written without a json entry.
            if (!json.has("ry_algoid") && !data?.abrecomparam.isNullOrEmpty()) {
                json.put("ry_algoid", JSONObject(data?.abrecomparam))
            }
            map["json"] = json
        } catch (e: Exception) {
            LOGGER.e("资讯帖子点击埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(
            context,
            "mainnews",
            "click",
            "-",
            map
        )
    }

    /**
     * Uses the same merge rules as logForClick, but defaults only ry_event_type to like, not the
     * article id or type, and logs under hudong.
     */
    private fun logForLikeClick(data: FeedHotpostNewsBean?) {
        val map = HashMap<String, Any>()
        try {
            val json: JSONObject = if (data?.logParams != null) JSONObject(data.logParams) else JSONObject()
            json.put("tabname", tabName)
            if (!json.has("ry_event_type")) {
                json.put("ry_event_type", "like")
            }
            if (!json.has("neirong_flag")) {
                json.put("neirong_flag", "neirong,tribe_all,ry")
            }
            if (!json.has("ry_algoid") && !data?.abrecomparam.isNullOrEmpty()) {
                json.put("ry_algoid", JSONObject(data?.abrecomparam))
            }
            map["json"] = json
        } catch (e: Exception) {
            LOGGER.e("资讯帖子点赞埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(
            context,
            "mainnews",
            "hudong",
            "-",
            map
        )
    }

    /**
     * Returns true after the show log is written, even when data is null.
     */
    override fun sendExposeActionLog(data: FeedHotpostNewsBean?): Boolean {
        logForShow(data)
        return true
    }

    /**
     * Nothing is released here; the next bind replaces the listeners.
     */
    override fun onViewRecycled() {}
}
