/*
 * Binds one hot-post card in the staggered feed. It shows the like and comment counts, the author
 * header, the video or cover block, a quoted comment line and the negative-feedback icon, and it
 * writes action logs for exposure, clicks and likes. onViewCreated must run before onBindView,
 * because binding reads the views looked up there; a view that was not found is simply skipped.
 * Each click listener first jumps through PageTransferManager to a URI taken from the bean, then
 * logs through logForClick or logForLikeClick. Both loggers merge the bean's logParams JSON with
 * default keys.
 */
package com.dortefen.homepage.feed.viewholder.staggered

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.homepage.data.bean.FeedHotpostPoBean
import com.dortefen.homepage.data.bean.FeedItemBaseBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.TimeUtil
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.homepage.view.FeedStaggeredTribeTopView
import com.dortefen.homepage.view.StaggeredCommentLikeView
import com.dortefen.homepage.view.StaggeredVideoView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.DensityUtil

import org.json.JSONObject

class HotpostStaggeredViewHolder(var context: Context, itemView: View?, onDataChangedListener: AbstractViewHolder.OnDataChangedListener,
                                 var tabName: String): AbstractViewHolder<FeedHotpostPoBean>(itemView, onDataChangedListener) {

    private var commentLikeView: StaggeredCommentLikeView? = null  //评论点赞view
    private var userView: FeedStaggeredTribeTopView? = null  //用户信息
    private var videoView: StaggeredVideoView? = null  //视频内容view
    private var mTvComment: TextView? = null
    private var mIvUninterest: ImageView? = null //不感兴趣icon

    override fun onViewCreated(view: View?) {
        commentLikeView = view?.findViewById(R.id.ll_comments)
        videoView = view?.findViewById(R.id.video)
        userView = view?.findViewById(R.id.tribe_user)
        mTvComment = view?.findViewById(R.id.tv_content_comment)
        mIvUninterest = view?.findViewById(R.id.exit_button)//不感兴趣
    }

    override fun onBindView(bean: FeedHotpostPoBean?, position: Int) {
        // A null bean or null likeNum counts as 0; for example, 1200 shows as "999+" and 42 shows
        // as "42". The comment count below follows the same rule.
        val likeNum = bean?.run { bean.likeNum ?: 0} ?: 0
        val likeCount = if (likeNum > 999) "999+" else bean?.likeNum.toString()

        val commentNum = bean?.run { bean.commentNum ?: 0 } ?: 0
        val commentCount =  if (commentNum > 999) "999+" else bean?.commentNum.toString()

        commentLikeView?.setCommentAndLikeCount(commentCount, likeCount)
        // A null likeJumpAction becomes an empty URI; the jump happens before the "hudong" like
        // event is logged.
        commentLikeView?.setOnLikeClickListener { PageTransferManager.jump(it?.context, Uri.parse(bean?.likeJumpAction ?: ""))
            logForLikeClick(bean)
        }
        userView?.setUserInfo(bean?.avatar, bean?.vipUrl, bean?.userName, bean?.userAction, "")
        // Header taps open the user page and log feedtype "personal center".
        userView?.setOnLikeClickListener { PageTransferManager.jump(it?.context, Uri.parse(bean?.userJumpAction ?: ""))
            logForClick(bean, "personal center")
        }
        // The cover is the first picture, or "" when pics is null or empty; a null videoTime is
        // formatted as 0.
        if (videoView != null) videoView?.setData(bean?.isVideo, if (bean?.pics?.size?: 0 > 0) bean?.pics?.get(
                0
            ) else "",
            TimeUtil.format(bean?.run { bean.videoTime ?: 0 } ?: 0), bean?.title)

        val listener = View.OnClickListener {
            PageTransferManager.jump(it?.context, Uri.parse(bean?.newsJumpAction ?: ""))
            logForClick(bean, "info")
        }
        videoView?.setClickListener(listener)

        // The comment work is posted to the view's queue so it runs after the TextView is attached
        // and measured, which is when its layout can report ellipsis counts.
        mTvComment?.post {
            // The leading "图" is a placeholder at index 0 that the quote icon span later draws
            // over.
            var contentText = "图" + (bean?.comment ?: "")
            mTvComment?.text = contentText
            var exceedLines = 0
            val layout = mTvComment?.layout
            //末行被省略时，结尾替换为“…全文”
            if (layout != null) {
                // Only the last visible line is checked; its ellipsis count is how many characters
                // the TextView hid.
                exceedLines = layout.getEllipsisCount((mTvComment?.lineCount?:1) - 1)
            }
            if (exceedLines > 0) {
                // Worked example: with 50 characters and 10 hidden, the first 36 are kept and the
                // 3-character "…全文" is appended, giving 39, so the suffix fits where the ellipsis
                // was.
                contentText = contentText.substring(0, contentText.length - exceedLines - 4) + "…全文"
            }
            // The space goes in after truncation, so the icon is separated from the text and "全文"
            // still ends the string.
            contentText = contentText.replaceFirst("图", "图 ")

            val spanStr = SpannableString(contentText)
            // The bounds are set in dp, converted to px, giving a 10dp by 8dp icon offset 1dp
            // right and 2dp down.
            val imageSpan: ImageSpan = context.resources.getDrawable(R.drawable.feed_quote).run {
                setBounds(
                    DensityUtil.dip2px(context, 1f),
                    DensityUtil.dip2px(context, 2f),
                    DensityUtil.dip2px(context, 11f),
                    DensityUtil.dip2px(context, 10f)
                )
                AlignTopImageSpan(this, AlignTopImageSpan.ALIGN_TOP)
            }
            // The span covers only index 0, the placeholder character.
            spanStr.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

            if(exceedLines > 0) {
                // Only the final two characters, "全文", are colored; this applies only when the
                // text was truncated.
                val colorSpan = ForegroundColorSpan(Color.parseColor("#3C7EFC"))
                spanStr.setSpan(
                    colorSpan,
                    spanStr.length - 2,
                    spanStr.length - 0,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            mTvComment?.text = spanStr
        }

        // A tap on the whole card opens jumpAction and logs feedtype "comment".
        itemView.setOnClickListener { PageTransferManager.jump(it?.context, Uri.parse(bean?.jumpAction ?: "")) ;logForClick(bean, "comment") }
        //负反馈点击事件
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(
            context,
            mIvUninterest,
            bean as FeedItemBaseBean?,
            position,
            mOnDataChangedListener,
            tabName,
            false
        )
    }

    /**
     * Exposure log; it sends the bean's logParamsMap as is, without merging tabName.
     */
    private fun logForShow(bean: FeedHotpostPoBean?) {
        ActionLogUtils.writeActionLogWithMap(context, "ry_mainnews", "pageshow", "-", bean?.logParamsMap)
    }

    /**
     * The bean's logParams are copied into a new JSONObject, and tabname is always overwritten.
     * ry_event_type, ry_feedtype and neirong_flag are added only when absent, so values already in
     * logParams win. If the JSON parse throws, the error is logged and the click is still written
     * with an empty map.
     */
    private fun logForClick(bean: FeedHotpostPoBean?, feedtype:String) {
        val params: HashMap<String, Any> = HashMap<String, Any>()
        try {
            //feedtype：info:资讯、comment:评论、personal center:个人中心
            val jsonObject = if (bean?.logParams == null) JSONObject() else JSONObject(bean.logParams)
            jsonObject.put("tabname", tabName)
            if (!jsonObject.has("ry_event_type")) jsonObject.put("ry_event_type", if (bean?.isVideo == true) "feedvideos" else "feednews")
            if (!jsonObject.has("ry_feedtype")) jsonObject.put("ry_feedtype", feedtype)
            if (!jsonObject.has("neirong_flag")) jsonObject.put("neirong_flag", "neirong,tribe_all,ry")
            // ry_algoid is set only when it is absent and abrecomparam is non-empty; abrecomparam
            // is parsed as a nested JSON object.
            if (!jsonObject.has("ry_algoid") && !TextUtils.isEmpty(bean?.abrecomparam)) {
                jsonObject.put("ry_algoid", JSONObject(bean?.abrecomparam?:null))
            }
            params["json"] = jsonObject
        } catch (e: Exception) {
            LOGGER.e("PO文点击埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(context, "ry_mainnews", "click", "-", params)
    }

    /**
     * Uses the same merge rules as logForClick, but the event type is "like", no feedtype is
     * added, and the action is "hudong".
     */
    private fun logForLikeClick(bean: FeedHotpostPoBean?) {
        val params: HashMap<String, Any> = HashMap<String, Any>()
        try {
            val jsonObject = if (bean?.logParams == null) JSONObject() else JSONObject(bean?.logParams)
            jsonObject.put("tabname", tabName)
            if (!jsonObject.has("ry_event_type")) jsonObject.put("ry_event_type", "like")
            if (!jsonObject.has("neirong_flag")) jsonObject.put("neirong_flag", "neirong,tribe_all,ry")
            if (!jsonObject.has("ry_algoid") && !TextUtils.isEmpty(bean?.abrecomparam)) {
                jsonObject.put("ry_algoid", JSONObject(bean?.abrecomparam?:null))
            }
            params["json"] = jsonObject
        } catch (e: Exception) {
            LOGGER.e("PO文点赞埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(context, "ry_mainnews", "hudong", "-", params)

    }

    /**
     * 上下滚动item露出展示埋点
     */
    override fun sendExposeActionLog(bean: FeedHotpostPoBean?): Boolean {
        // Returning true after logging reports the exposure to the base class as sent.
        logForShow(bean)
        return true
    }

    override fun onViewRecycled() {
    }

    /**
     * This ImageSpan subclass replaces the vertical placement when drawing, shifting the drawable
     * by an offset computed from the line bottom and the font descent.
     */
    class AlignTopImageSpan(drawable: Drawable, verticalAlignment: Int) :
        ImageSpan(drawable, verticalAlignment){

        companion object{
            /**
             * onBindView passes this value as verticalAlignment to select the branch that shifts
             * the icon up by two descents.
             */
            val ALIGN_TOP = 2
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val b = drawable
            canvas.save()
            // 计算y方向的位移
            var transY = bottom - b.bounds.bottom// 默认底部对齐时位移
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY = bottom - b.bounds.bottom - paint.fontMetricsInt.descent // 基线对齐时y方向的位移
            } else if (mVerticalAlignment == ALIGN_TOP) {
                // Each Kotlin Char converts to a value within the BMP, so for non-empty text the
                // first character already picks the doubled descent; for empty text the default
                // offset stays.
                for (chr in text) {
                    // 含BMP字符时位移两倍descent
                    if (Character.isBmpCodePoint(chr.toInt())) {
                        transY =
                            bottom - b.bounds.bottom - paint.fontMetricsInt.descent * 2
                        break
                    }
                }
            }
            // save and restore confine the translation to this drawable; its own bounds are still
            // applied inside draw.
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }
    }
}
