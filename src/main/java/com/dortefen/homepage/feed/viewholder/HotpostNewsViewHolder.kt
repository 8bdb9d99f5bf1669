/*
 * Binds one news card in the feed to one of three layouts (video, multi-picture or
 * single-picture), chosen from the bean's video flag and picture count, and writes action logs for
 * it. onViewCreated caches the child views. onBindView fills them and, on every bind, reinstalls
 * click listeners that jump to the bean's action URIs and then log the tap. Both click logs start
 * from the bean's own logParams JSON and add default keys only where that JSON lacks them, while
 * sendExposeActionLog writes the show log.
 */
package com.dortefen.homepage.feed.viewholder

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedHotpostNewsBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.homepage.view.FeedVideoView
import com.dortefen.homepage.view.PictureLayout
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R

import org.json.JSONObject

class HotpostNewsViewHolder(context: Context, convertView: View?, onDataChangedListener: AbstractViewHolder.OnDataChangedListener, tabName: String) : AbstractViewHolder<FeedHotpostNewsBean?>(convertView, onDataChangedListener) {
    /**
     * Used as the context for every action log and for the negative-feedback handler; it is
     * assigned in the init block.
     */
    var context: Context
    var tabName // 滑动tab标签
            : String
    private var mTvChannel // 资讯分类
            : TextView? = null
    private var mTvSource // 头条来源
            : TextView? = null
    private var mTvLikeNum // 点赞数
            : TextView? = null
    private var mTvCommentNum // 评论数
            : TextView? = null
    private var mIvUninterest // 不感兴趣按钮
            : ImageView? = null
    private var mIvLike // 点赞按钮
            : ImageView? = null
    private var mTvVideoTitle // 视频类型头条标题
            : TextView? = null
    private var mTvMorePicsTitle // 多图类型头条标题
            : TextView? = null
    private var mTvOnePicTitle // 单图类型头条标题
            : TextView? = null
    private var mWdvOnePic // 单图
            : WubaDraweeView? = null
    private var mRlVideo // 视频播放区域
            : FeedVideoView? = null
    private var mPlMorePics // 多图区域
            : PictureLayout? = null
    private var mLlContentVideo: LinearLayout? = null
    private var mLlContentMorePics: LinearLayout? = null
    private var mLlContentOnePic: LinearLayout? = null
    /**
     * Every lookup uses a safe call, so a null view leaves all fields null, and the later binding
     * then skips those views silently.
     */
    override fun onViewCreated(view: View?) {
        mTvChannel = view?.findViewById(R.id.tv_feed_item_channel)
        mIvUninterest = view?.findViewById(R.id.iv_feed_item_uninterest)
        mTvSource = view?.findViewById(R.id.tv_feed_item_source)
        mIvLike = view?.findViewById(R.id.tv_feed_item_like_icon)
        mTvLikeNum = view?.findViewById(R.id.tv_feed_item_like_num)
        mTvCommentNum = view?.findViewById(R.id.tv_feed_item_comment_num)
        mLlContentOnePic = view?.findViewById(R.id.ll_content_one_pic)
        mLlContentMorePics = view?.findViewById(R.id.ll_content_more_pics)
        mLlContentVideo = view?.findViewById(R.id.ll_content_video)
        mTvOnePicTitle = view?.findViewById(R.id.tv_content_one_pic_title)
        mTvMorePicsTitle = view?.findViewById(R.id.tv_content_more_pics_title)
        mTvVideoTitle = view?.findViewById(R.id.tv_content_video_title)
        mPlMorePics = view?.findViewById(R.id.pl_more_pics)
        mWdvOnePic = view?.findViewById(R.id.wdv_one_pic)
        mRlVideo = view?.findViewById(R.id.ll_content_feed_video)
    }

    override fun onBindView(bean: FeedHotpostNewsBean?, position: Int) {
        mTvChannel?.text = bean?.source
        mTvSource?.text = bean?.newsFrom
        // Counts above 999 are capped for display: 1200 becomes "999+", while 42 shows as "42".
        // The comment count on the next line follows the same rule.
        mTvLikeNum?.text = if ((bean?.likeNum ?: 0) > 999) "999+" else bean?.likeNum.toString()
        mTvCommentNum?.text = if ((bean?.commentNum ?: 0) > 999) "999+" else bean?.commentNum.toString()
        val isVideo = bean?.isVideo
        // Layout switching and titles only run when both the bean and its isVideo flag are
        // non-null; otherwise the views keep whatever state a previous bind left them in.
        if (bean != null && isVideo != null) {
            if (isVideo) {
                // 视频布局
                mLlContentVideo?.visibility = View.VISIBLE
                mLlContentOnePic?.visibility = View.GONE
                mLlContentMorePics?.visibility = View.GONE
                mTvVideoTitle?.text = bean.title
                // The first picture serves as the video cover, and an empty or missing list passes
                // null. A missing videoTime becomes 0.
                if ((bean.pics?.size ?: 0) > 0) {
                    mRlVideo?.setVideo(bean.pics?.get(0), bean.videoTime ?: 0)
                } else {
                    mRlVideo?.setVideo(null, bean.videoTime ?: 0)
                }
            } else {
                // 图文布局
                if ((bean.pics?.size ?: 0) > 1) {
                    // 多图布局
                    mLlContentVideo?.visibility = View.GONE
                    mLlContentOnePic?.visibility = View.GONE
                    mLlContentMorePics?.visibility = View.VISIBLE
                    mTvMorePicsTitle?.text = bean.title
                    mPlMorePics?.setImages(bean.pics, bean.pics?.size ?: 0)
                } else {
                    // 单图布局
                    mLlContentVideo?.visibility = View.GONE
                    mLlContentOnePic?.visibility = View.VISIBLE
                    mLlContentMorePics?.visibility = View.GONE
                    mTvOnePicTitle?.text = bean.title
                    if ((bean.pics?.size ?: 0) > 0) {
                        val url = bean.pics?.get(0) ?: ""
                        mWdvOnePic?.setResizeOptionsTypeImageURI(UriUtil.parseUri(url), 2)
                    } else {
                        // With no picture the image is explicitly cleared, so a reused view does
                        // not keep the previous item's picture.
                        mWdvOnePic?.setImageURL(null)
                    }
                }
            }
        }

        // The listener is replaced on every bind and captures this bind's bean, so a reused view
        // jumps with the current item's data.
        itemView.setOnClickListener { view ->
            PageTransferManager.jump(view?.context, Uri.parse(bean?.jumpAction ?: ""))
            logForClick(bean)
        }
        // A single listener is shared by the like icon and the like count, so tapping either one
        // jumps and logs the same way.
        val likeClickListener = View.OnClickListener { view ->
            PageTransferManager.jump(view?.context, Uri.parse(bean?.likeJumpAction ?: ""))
            logForLikeClick(bean)
        }
        mIvLike?.setOnClickListener(likeClickListener)
        mTvLikeNum?.setOnClickListener(likeClickListener)
        // Wiring for the not-interested button is delegated, passing the position and the
        // data-changed listener along with the current tab name.
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(context, mIvUninterest, bean, position, mOnDataChangedListener, tabName)
    }

    private fun logForShow(bean: FeedHotpostNewsBean?) {
        ActionLogUtils.writeActionLogWithMap(context, "mainnews", "pageshow", "-", bean?.logParamsMap)
    }

    /**
     * tabname is always overwritten, while the other keys are added only when the server-supplied
     * logParams lack them. If logParams is not valid JSON, the exception is caught and the log is
     * still written, but with an empty map.
     */
    private fun logForClick(bean: FeedHotpostNewsBean?) {
        val logsMap: MutableMap<String, Any?> = HashMap()
        try {
            val logParams = if (bean?.logParams != null) JSONObject(bean.logParams) else JSONObject()
            logParams.put("tabname", tabName)
            if (!logParams.has("ry_articleid")) {
                logParams.put("ry_articleid", bean?.infoID)
            }
            if (!logParams.has("ry_articletype")) {
                logParams.put("ry_articletype", if (bean?.isVideo == true) "video" else "news")
            }
            if (!logParams.has("neirong_flag")) {
                logParams.put("neirong_flag", "neirong,tribe_all,ry")
            }
            if (!logParams.has("ry_algoid")) {
                // A failed parse of abrecomparam yields null, and org.json's put with a null value
                // removes the key, so ry_algoid is then simply absent.
                logParams.put("ry_algoid", runCatching { JSONObject(bean?.abrecomparam) }.getOrNull())
            }
            logsMap["json"] = logParams
        } catch (e: Exception) {
            LOGGER.e("资讯帖子点击埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(context, "mainnews", "click", "-", logsMap)
    }

    /**
     * Mirrors logForClick, but marks the event as "like" and writes it under the "hudong" action
     * instead of "click".
     */
    private fun logForLikeClick(bean: FeedHotpostNewsBean?) {
        val logsMap: MutableMap<String, Any?> = HashMap()
        try {
            val logParams = if (bean?.logParams != null) JSONObject(bean.logParams) else JSONObject()
            logParams.put("tabname", tabName)
            if (!logParams.has("ry_event_type")) {
                logParams.put("ry_event_type", "like")
            }
            if (!logParams.has("neirong_flag")) {
                logParams.put("neirong_flag", "neirong,tribe_all,ry")
            }
            if (!logParams.has("ry_algoid")) {
                logParams.put("ry_algoid", runCatching { JSONObject(bean?.abrecomparam) }.getOrNull())
            }
            logsMap["json"] = logParams
        } catch (e: Exception) {
            LOGGER.e("资讯帖子点赞埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(context, "mainnews", "hudong", "-", logsMap)
    }

    override fun onViewRecycled() {}
    /**
     * Writes the show log for the given bean and always reports true.
     */
    override fun sendExposeActionLog(bean: FeedHotpostNewsBean?): Boolean {
        logForShow(bean)
        return true
    }

    /**
     * The properties above have no initializer, so they get their values here from the constructor
     * parameters.
     */
    init {
        this.context = context
        this.tabName = tabName
    }
}
