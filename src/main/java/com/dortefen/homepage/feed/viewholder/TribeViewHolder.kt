/*
 * Binds one tribe post card in a feed. onViewCreated looks up the child views once and makes the
 * whole card clickable. onBindView then fills them from a FeedTribeBean: it picks a video,
 * single-picture or multi-picture layout and builds content text with a clickable topic prefix.
 * The bound bean is kept in mTribeBean, so the card and like click handlers read the bean bound
 * most recently. Card clicks, like clicks and exposure each write a "tribeapp" action log with a
 * different action type.
 */
package com.dortefen.homepage.feed.viewholder

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedTribeBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.homepage.view.CommentLikeView
import com.dortefen.homepage.view.FeedTribeTopView
import com.dortefen.homepage.view.FeedVideoView
import com.dortefen.homepage.view.PictureLayout
import com.dortefen.homepage.view.TribeSingleDraweeView
import com.dortefen.homepage.view.TribeTextView
import com.dortefen.homepage.view.VerticalImageSpan
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.mainframe.R

import org.json.JSONObject

/**
 * 部落帖子
 */
class TribeViewHolder(context: Context, itemView: View?, onDataChangedListener: AbstractViewHolder.OnDataChangedListener, var tabName: String) : AbstractViewHolder<FeedTribeBean>(itemView, onDataChangedListener), View.OnClickListener {
    var context: Context = context
    /**
     * Holds the bean from the latest onBindView and is null until the first bind; onClick and the
     * like listener read it at click time.
     */
    private var mTribeBean: FeedTribeBean? = null
    private var fromSourceTv: TextView? = null
    private var uninterestIv: ImageView? = null
    private var userView: FeedTribeTopView? = null
    private var contentTv: TribeTextView? = null
    private var picLayout: PictureLayout? = null
    private var videoLayout: FeedVideoView? = null
    private var videoIv: WubaDraweeView? = null
    private var videoTime: TextView? = null
    private var titleTv: TribeTextView? = null
    private var commentLikeView: CommentLikeView? = null
    private var singlePicView: TribeSingleDraweeView? = null
    /**
     * If itemView is null every field stays null, and the safe calls in onBindView then do
     * nothing.
     */
    override fun onViewCreated(itemView: View?) {
        fromSourceTv = itemView?.findViewById(R.id.tv_feed_item_channel)
        uninterestIv = itemView?.findViewById(R.id.iv_feed_item_uninterest)
        userView = itemView?.findViewById(R.id.tribe_user)
        titleTv = itemView?.findViewById(R.id.tv_feed_tribe_title)
        contentTv = itemView?.findViewById(R.id.tv_feed_tribe_content)
        singlePicView = itemView?.findViewById(R.id.single_pic_view)
        picLayout = itemView?.findViewById(R.id.ll_pic_content)
        videoLayout = itemView?.findViewById(R.id.rl_video)
        videoIv = itemView?.findViewById(R.id.iv_feed_video)
        videoTime = itemView?.findViewById(R.id.tv_feed_video_time)
        commentLikeView = itemView?.findViewById(R.id.ll_comments)
        itemView?.setOnClickListener(this)
    }

    override fun onBindView(tribeBean: FeedTribeBean?, position: Int) {
        mTribeBean = tribeBean
        //视频为单图,图集支持多图
        val isVideo = tribeBean?.isVideo
        // When isVideo is null the media views keep whatever visibility the previously bound bean
        // left on this recycled holder.
        if (tribeBean != null && isVideo != null) {
            if (isVideo) {
                picLayout?.visibility = View.GONE
                singlePicView?.visibility = View.GONE
                videoLayout?.visibility = View.VISIBLE
                // A video shows only the first picture as its cover, and a missing duration is
                // passed as 0.
                videoLayout?.setVideo(tribeBean.pics?.get(0), tribeBean.videoTime ?: 0)
            } else {
                videoLayout?.visibility = View.GONE
                // A null pics list counts as 0. Only exactly one picture uses the single view; 0
                // or 3 pictures both go to PictureLayout.
                val size = tribeBean.pics?.size ?: 0
                if (size == 1) {
                    singlePicView?.visibility = View.VISIBLE
                    picLayout?.visibility = View.GONE
                    // Records whether picRatio was present; when it is absent the single view
                    // falls back to its default size.
                    var ratioSuccess = false
                    tribeBean.picRatio?.let {
                        singlePicView?.setImageRatio(it.width, it.height)
                        ratioSuccess = true
                    }
                    if (!ratioSuccess) {
                        singlePicView?.setDefaultSize()
                    }
                    singlePicView?.setImageURL(tribeBean.pics?.get(0))
                } else {
                    picLayout?.visibility = View.VISIBLE
                    singlePicView?.visibility = View.GONE
                    picLayout?.setImages(tribeBean.pics)
                }
            }
        }
        // As with isVideo, a null flag leaves the source label as the last bind set it.
        val isShowSource = tribeBean?.isShowSource
        if (tribeBean != null && isShowSource != null) {
            if (isShowSource) {
                fromSourceTv?.text = tribeBean.source
                fromSourceTv?.visibility = View.VISIBLE
            } else {
                fromSourceTv?.visibility = View.GONE
            }
        }
        userView?.setUserInfo(tribeBean?.userInfo?.avatar,
                              tribeBean?.userInfo?.vImage,
                              tribeBean?.userInfo?.nickName,
                              tribeBean?.userInfo?.userDesc,
                              tribeBean?.userInfo?.userAction)
        // A null or empty title hides the title view, so no blank row is left behind.
        if (tribeBean?.title.isNullOrEmpty()) {
            titleTv?.visibility = View.GONE
        } else {
            titleTv?.visibility = View.VISIBLE
            titleTv?.text = tribeBean?.title
        }
        // A null or empty topic shows the plain content with no icon or link.
        tribeBean?.topic?.let {
            if (it.isNotEmpty()) {
                // Example: topic "Food" with content "hi" gives "#Food hi". Index 0 ("#") is
                // replaced by the icon span, and the clickable span covers 1 until it.length + 2 =
                // 6, which is "Food " with its trailing space.
                val sb = SpannableString("#" + it + " " + tribeBean?.content)
                // The icon bitmap is decoded from resources again on every bind that has a topic.
                val drawable = VerticalImageSpan(context, BitmapFactory.decodeResource(context.resources, R.drawable.ic_list_topic))
                sb.setSpan(drawable, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                sb.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        // The span captures this bind's tribeBean, so topicAction comes from the
                        // bean bound when the span was built.
                        PageTransferManager.jump(context, Uri.parse(tribeBean?.topicAction))
                    }

                    override fun updateDrawState(paint: TextPaint) {
                        super.updateDrawState(paint)
                        // Called whenever the span is drawn. It sets the topic colour and removes
                        // the underline that ClickableSpan adds by default.
                        paint.color = ContextCompat.getColor(context, R.color.color_3C7EFC)
                        paint.isUnderlineText = false
                    }
                }, 1, it.length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                contentTv?.text = sb
            } else {
                contentTv?.text = tribeBean?.content
            }
        } ?: run { contentTv?.text = tribeBean?.content }
        commentLikeView?.setCommentAndLikeCount(tribeBean?.commentNum, tribeBean?.likeNum)
        // The listener is replaced on every bind and reads mTribeBean when clicked. It jumps first
        // and then logs.
        commentLikeView?.setOnLikeClickListener(View.OnClickListener {
            PageTransferManager.jump(context, Uri.parse(mTribeBean?.likeJumpAction))
            logForLikeClick(mTribeBean)
        })
        // The position, listener and tab name are passed so the helper can report which item was
        // dismissed.
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(context, uninterestIv, tribeBean, position, mOnDataChangedListener, tabName)
    }

    override fun onClick(view: View?) {
        // Logs the "click" event with the bean's paramMap, then opens the post's action.
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "click", "-", mTribeBean?.paramMap)
        PageTransferManager.jump(context, Uri.parse(mTribeBean?.action))
    }

    //卡片点赞打点
    private fun logForLikeClick(tribeBean: FeedTribeBean?) {
        // Starts from logParam parsed as JSON and overwrites tabname. neirong_flag, bl_event_type
        // and bl_algid get defaults only when logParam lacks them. bl_uidclick is "" when there is
        // no user ID. If parsing logParam throws, the outer catch leaves logMap empty, but the
        // "hudong" log is still written.
        var logJson: JSONObject
        val logMap = HashMap<String, Any>()
        try {
            logJson = if (tribeBean?.logParam != null) {
                JSONObject(tribeBean.logParam)
            } else {
                JSONObject()
            }
            logJson.put("tabname", tabName)
            if (!logJson.has("neirong_flag")) {
                logJson.put("neirong_flag", "neirong,tribe_all,tribe")
            }
            if (!logJson.has("bl_event_type")) {
                logJson.put("bl_event_type", "likeinfo")
            }
            if (!logJson.has("bl_algid")) {
                // The inner try means an abrecomparam that cannot be parsed only skips bl_algid;
                // bl_uidclick and "json" are still set.
                try {
                    logJson.put("bl_algid", JSONObject(tribeBean?.abrecomparam))
                } catch (e: Exception) {
                    LOGGER.e("部落帖子点赞埋点异常")
                }
            }
            val userId = LoginClient.getUserID()
            logJson.put("bl_uidclick", userId ?: "")
            logMap["json"] = logJson
        } catch (e: Exception) {
            LOGGER.e("部落帖子点赞埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "hudong", "-", logMap)
    }

    /**
     * The holder keeps nothing that needs releasing on recycle.
     */
    override fun onViewRecycled() {}
    override fun sendExposeActionLog(tribeBean: FeedTribeBean?): Boolean {
        // Exposure writes two "display" logs, one for the card and one for the close button's
        // parameters, and always reports success.
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "display", "-", tribeBean?.paramMap)
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "display", "-", tribeBean?.closeBtnParamMap)
        return true
    }
}
