/*
 * A view holder that binds a FeedHotpostPoBean into a feed card. The card shows a user header, a
 * quoted comment, and either an article or a video block. onViewCreated looks up the child views
 * once, and each onBindView then fills them and attaches click listeners that jump through
 * PageTransferManager and write an action log. Click and like logs build a JSON object from
 * bean.logParams and add default keys only where the bean's params lack them. The comment text is
 * built in a posted Runnable so it can measure its own ellipsis, and a one-character placeholder
 * at index 0 is turned into a quote icon by AlignTopImageSpan.
 */
package com.dortefen.homepage.feed.viewholder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedHotpostPoBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.FrescoLoadUtil
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.homepage.view.FeedVideoView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.DensityUtil

import java.util.HashMap

import org.json.JSONObject

/**
 * View references stay null until onViewCreated runs, and every later access uses ?., so a missing
 * view is skipped rather than failing the bind.
 */
class HotpostPoViewHolder : AbstractViewHolder<FeedHotpostPoBean> {
    private var mTvChannel: TextView? = null
    private var mIvUninterest: ImageView? = null
    private var mTvLikeNum: TextView? = null
    private var mTvCommentNum: TextView? = null
    private var mTvShareNum: TextView? = null
    private var mTvSource: TextView? = null
    private var mTvVideoTitle: TextView? = null
    private var mTvArticleTitle: TextView? = null

    private var mRlHeader: RelativeLayout? = null
    private var mWdvAvatar: WubaDraweeView? = null
    private var mWdvVip: WubaDraweeView? = null

    private var mLlArticle: LinearLayout? = null
    private var mLlVideo: LinearLayout? = null
    private var mWdvArticlePic: WubaDraweeView? = null
    private var mRlVideo: FeedVideoView? = null

    private var mTvComment: TextView? = null

    private var mTvUserName: TextView? = null
    private var mTvUserAction: TextView? = null

    private var mIvLike: ImageView? = null

    /**
     * Used for resources, dp conversion, the remote-icon drawable and every action log.
     */
    var context: Context
    /**
     * Written as "tabname" into every click and like log, and passed on to the negative-feedback
     * handler.
     */
    var tabName: String

    //构造函数
    constructor(context: Context, itemView: View?, onDataChangedListener: AbstractViewHolder.OnDataChangedListener, tabName: String) :
            super(itemView, onDataChangedListener) {
        this.context = context;
        this.tabName = tabName;
    }

    /**
     * A null convertView leaves every field null, and onBindView then silently skips all of those
     * views.
     */
    override fun onViewCreated(convertView: View?) {
        mTvChannel = convertView?.findViewById(R.id.tv_feed_item_channel)
        mIvUninterest = convertView?.findViewById(R.id.iv_feed_item_uninterest)
        mTvSource = convertView?.findViewById(R.id.tv_feed_item_source)
        mIvLike = convertView?.findViewById(R.id.tv_feed_item_like_icon)
        mTvLikeNum = convertView?.findViewById(R.id.tv_feed_item_like_num)
        mTvCommentNum = convertView?.findViewById(R.id.tv_feed_item_comment_num)
        mTvShareNum = convertView?.findViewById(R.id.tv_feed_item_share_num)

        mRlHeader = convertView?.findViewById(R.id.home_page_feed_hotpost_po_header)
        mWdvAvatar = convertView?.findViewById(R.id.wdv_avatar)
        mWdvVip = convertView?.findViewById(R.id.wdv_vip)
        mTvUserName = convertView?.findViewById(R.id.tv_user_name)
        mTvUserAction = convertView?.findViewById(R.id.tv_user_action)
        mTvComment = convertView?.findViewById(R.id.tv_content_comment)

        mLlArticle = convertView?.findViewById(R.id.ll_article)
        mLlVideo = convertView?.findViewById(R.id.ll_video)
        mTvArticleTitle = convertView?.findViewById(R.id.tv_article_title)
        mTvVideoTitle = convertView?.findViewById(R.id.tv_video_title)
        mWdvArticlePic = convertView?.findViewById(R.id.wdv_article_pic)
        mRlVideo = convertView?.findViewById(R.id.ll_content_feed_video)
    }

    override fun onBindView(bean: FeedHotpostPoBean?, position: Int) {
        mTvChannel?.text = bean?.source
        mTvSource?.text = ""
        // Counts above 999 are capped for display: 1200 shows "999+", while 999 shows "999".
        mTvLikeNum?.text = if ((bean?.likeNum ?: 0) > 999) "999+" else bean?.likeNum.toString()
        mTvCommentNum?.text = if ((bean?.commentNum ?: 0) > 999) "999+" else bean?.commentNum.toString()
        mTvShareNum?.text = if ((bean?.shareNum ?: 0) > 999) "999+" else bean?.shareNum.toString()


        // Animated avatar images play automatically once loaded.
        val controller = FrescoWubaCore.newDraweeControllerBuilder()
            .setUri(UriUtil.parseUri(bean?.avatar))
            .setAutoPlayAnimations(true)
            .build()
        mWdvAvatar?.controller = controller

        // The previous badge is cleared first so a reused card never shows an old VIP image, even
        // when the new bean is not VIP.
        mWdvVip?.setImageURL(null)
        if (bean?.isVip == true) {
            mWdvVip?.visibility = View.VISIBLE
            mWdvVip?.setResizeOptionsTypeImageURI(UriUtil.parseUri(bean.vipUrl), 1)
        } else {
            mWdvVip?.visibility = View.GONE
        }

        mTvUserName?.text = bean?.userName
        mTvUserName?.setCompoundDrawablePadding(DensityUtil.dip2px(context, 2f))
        // Removes any icon left from the previous bean before the new one is fetched
        // asynchronously.
        mTvUserName?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        var img = bean?.reviewerImg ?: ""
        // The tag records which bean this bind belongs to, and the callback compares it by
        // identity. If the holder was rebound before the bitmap arrived, the stale icon is
        // dropped, as is any bitmap already recycled.
        mTvUserName?.tag = bean
        FrescoLoadUtil.getInstance().loadImageBitmap(img, object : FrescoBitmapCallback<Bitmap> {
            override fun onSuccess(url: Uri?, data: Bitmap?) {
                if (data == null || data.isRecycled || mTvUserName?.tag !== bean) {
                    return
                }
                val drawable = BitmapDrawable(context.resources, data)
                mTvUserName?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }

            override fun onFailure(url: Uri?, throwable: Throwable?) {

            }

            override fun onCancel(url: Uri?) {

            }
        })
        mTvUserAction?.text = bean?.userAction

        // With a null bean, the article and video containers keep whatever visibility and content
        // they had before.
        if (bean != null) {
            var isVideo = bean.isVideo
            // When isVideo is null, both containers are hidden and their titles and picture are
            // cleared.
            if (isVideo != null) {
                if (isVideo) {
                    mLlArticle?.visibility = View.GONE
                    mLlVideo?.visibility = View.VISIBLE
                    mTvArticleTitle?.text = ""
                    mTvVideoTitle?.text = bean.title
                    mWdvArticlePic?.setImageURL(null)
                    // The first picture serves as the video cover; with no pictures the cover is
                    // null, and a missing duration becomes 0.
                    if ((bean.pics?.size ?: 0) > 0) {
                        mRlVideo?.setVideo(bean.pics?.get(0), bean.videoTime ?: 0)
                    } else {
                        mRlVideo?.setVideo(null, bean.videoTime ?: 0)
                    }
                } else {
                    mLlArticle?.visibility = View.VISIBLE
                    mLlVideo?.visibility = View.GONE
                    // Titles and the picture of the hidden container are cleared so a reused card
                    // carries no leftovers from the other layout.
                    mTvArticleTitle?.text = bean.title
                    mTvVideoTitle?.text = ""
                    if ((bean.pics?.size ?: 0) > 0) {
                        mWdvArticlePic?.setResizeOptionsTypeImageURI(Uri.parse(bean.pics?.get(0) ?: ""), 2)
                    } else {
                        mWdvArticlePic?.setImageURL(null)
                    }
                }
            } else {
                mLlArticle?.visibility = View.GONE
                mLlVideo?.visibility = View.GONE
                mTvArticleTitle?.text = ""
                mTvVideoTitle?.text = ""
                mWdvArticlePic?.setImageURL(null)
            }
        }

        // Deferring to the view's message queue lets mTvComment have a layout to measure. If the
        // layout is still null, ellipsisNum is 0 and the text is used untruncated.
        mTvComment?.post(Runnable {
            // "图" is a placeholder at index 0 that the quote-icon span later covers.
            var comment = "图" + (bean?.comment ?: "")
            mTvComment?.setText(comment)
            val layout = mTvComment?.layout
            // The count is the number of characters ellipsized on the last visible line.
            val ellipsisNum = if (layout != null) layout.getEllipsisCount((mTvComment?.lineCount ?: 1) - 1) else 0
            if (ellipsisNum > 0) {
                // Two extra characters are trimmed to make room for the suffix. Example: a
                // 50-character comment with 6 ellipsized becomes substring(0, 42) plus "…全文",
                // giving 45 characters.
                comment = comment.substring(0, comment.length - ellipsisNum - 2)
                comment += "…全文"
                mTvComment?.setText(comment)
                val newLayout = mTvComment?.layout
                if (newLayout != null) {
                    // After the first cut, the new layout is checked again. If 1 character is
                    // still ellipsized, the 45 characters become substring(0, 41) plus "…全文",
                    // giving 44; this second result is only shown through the span text set below.
                    val newEllipsisNum = newLayout.getEllipsisCount((mTvComment?.lineCount ?: 1) - 1)
                    if (newEllipsisNum > 0) {
                        comment = comment.substring(0, comment.length - newEllipsisNum - 3)
                        comment += "…全文"
                    }
                }
            }
            // Inserts a space after the placeholder so the text does not touch the icon. This
            // shifts later characters by one, but "全文" stays at the end.
            comment = comment.replaceFirst("图", "图 ")
            // 添加icon
            val cs = SpannableString(comment)
            val drawable = context.resources.getDrawable(R.drawable.feed_quote)
            // The bounds make the icon 10dp wide and 8dp high, offset 1dp from the left and 2dp
            // from the top.
            drawable.setBounds(DensityUtil.dip2px(context, 1f), DensityUtil.dip2px(context, 2f), DensityUtil.dip2px(context, 11f), DensityUtil.dip2px(context, 10f))
            val span = AlignTopImageSpan(drawable, AlignTopImageSpan.ALIGN_TOP)
            // The span covers only index 0, the placeholder character.
            cs.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            if (ellipsisNum > 0) {
                val colorThird = Color.parseColor("#3C7EFC")
                // Colors the last two characters, "全文", and only when the first measurement found
                // ellipsized text.
                cs.setSpan(ForegroundColorSpan(colorThird), cs.length - 2, cs.length - 0,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }

            mTvComment?.setText(cs)

        })

        // Tapping anywhere else on the card opens jumpAction. The header, content blocks and like
        // views have their own listeners.
        itemView.setOnClickListener {
            PageTransferManager.jump(it?.context, Uri.parse(bean?.jumpAction ?: ""))
            logForClick(bean, "comment")
        }
        // 头像点击
        mRlHeader?.setOnClickListener {
            PageTransferManager.jump(it?.context, Uri.parse(bean?.userJumpAction ?: ""))
            logForClick(bean, "personal center")
        }
        // 文章点击
        mLlArticle?.setOnClickListener {
            // Article and video blocks share newsJumpAction and the "info" feed type; only the
            // visible one can be tapped.
            PageTransferManager.jump(it?.context, Uri.parse(bean?.newsJumpAction ?: ""))
            logForClick(bean, "info")
        }
        // 视频点击
        mLlVideo?.setOnClickListener {
            PageTransferManager.jump(it?.context, Uri.parse(bean?.newsJumpAction ?: ""))
            logForClick(bean, "info")
        }
        // 点赞
        val likeClickListener = View.OnClickListener {
            PageTransferManager.jump(it?.context, Uri.parse(bean?.likeJumpAction ?: ""))
            logForLikeClick(bean)
        }
        mIvLike?.setOnClickListener(likeClickListener)
        mTvLikeNum?.setOnClickListener(likeClickListener)

        // 设置不感兴趣
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(context, mIvUninterest, bean, position, mOnDataChangedListener, tabName)
    }

    /**
     * Sends bean.logParamsMap unchanged, without the tabname or default keys that click logs add.
     */
    private fun logForShow(bean: FeedHotpostPoBean?) {
        ActionLogUtils.writeActionLogWithMap(context, "ry_mainnews", "pageshow", "-", bean?.logParamsMap)
    }

    /**
     * Keys already present in bean.logParams win over the defaults, except "tabname", which is
     * always overwritten. The event type is "feedvideos" only when isVideo is true; false or null
     * gives "feednews". If logParams or abrecomparam is not valid JSON, the catch leaves params
     * without "json", and the log is still written.
     */
    private fun logForClick(bean: FeedHotpostPoBean?, feedtype: String) {
        val params = HashMap<String, Any?>()
        try {
            val json = if (bean?.logParams != null) JSONObject(bean.logParams) else JSONObject()
            json.put("tabname", tabName)
            if (!json.has("ry_event_type")) {
                json.put("ry_event_type", if (bean?.isVideo ?: false) "feedvideos" else "feednews")
            }
            if (!json.has("ry_feedtype")) {
                json.put("ry_feedtype", feedtype)
            }
            if (!json.has("neirong_flag")) {
                json.put("neirong_flag", "neirong,tribe_all,ry")
            }
            // abrecomparam is parsed as a nested object, and only when it is non-empty and the
            // bean's params have no ry_algoid.
            if (!json.has("ry_algoid") && !TextUtils.isEmpty(bean?.abrecomparam)) {
                json.put("ry_algoid", JSONObject(bean?.abrecomparam))//ry_algoid这里是字典格式，所以要加jsonobject
            }
            params.put("json", json)
        } catch (e: Exception) {
            LOGGER.e("PO文点击埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(context, "ry_mainnews", "click", "-", params)
    }

    /**
     * Works like logForClick, but the event type defaults to "like", no feed type is added, and
     * the action is "hudong".
     */
    private fun logForLikeClick(bean: FeedHotpostPoBean?) {
        val params = HashMap<String, Any?>()
        try {
            val json = if (bean?.logParams != null) JSONObject(bean.logParams) else JSONObject()
            json.put("tabname", tabName)
            if (!json.has("ry_event_type")) {
                json.put("ry_event_type", "like")
            }
            if (!json.has("neirong_flag")) {
                json.put("neirong_flag", "neirong,tribe_all,ry")
            }
            if (!json.has("ry_algoid") && !TextUtils.isEmpty(bean?.abrecomparam)) {
                json.put("ry_algoid", JSONObject(bean?.abrecomparam))//ry_algoid这里是字典格式，所以要加jsonobject
            }
            params.put("json", json)
        } catch (e: Exception) {
            LOGGER.e("PO文点赞埋点异常")
        }
        ActionLogUtils.writeActionLogWithMap(context, "ry_mainnews", "hudong", "-", params)
    }

    /**
     * Writes the show log and always returns true.
     */
    override fun sendExposeActionLog(bean: FeedHotpostPoBean?): Boolean {
        logForShow(bean)
        return true
    }


    /**
     * The holder keeps no resources that need releasing here.
     */
    override fun onViewRecycled() {

    }

    /**
     * Draws its drawable with its bottom on the line bottom, then shifts it up: by one descent for
     * ALIGN_BASELINE, or by two descents for ALIGN_TOP when the text is non-empty.
     */
    class AlignTopImageSpan : ImageSpan {

        constructor(d: Drawable, verticalAlignment: Int) : super(d, verticalAlignment) {}

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val b = drawable
            canvas.save()
            var transY = bottom - b.getBounds().bottom
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= paint.getFontMetricsInt().descent
            } else if (mVerticalAlignment == ALIGN_TOP) {
                // Each Kotlin Char is one 16-bit unit, so the check passes on the first character
                // and the shift is applied once. Example: bottom 60, bounds bottom 30 and descent
                // 8 give transY = 60 − 30 − 16 = 14.
                var i = 0
                val len = text.length
                while (i < len) {
                    if (Character.isBmpCodePoint(text.get(i).toInt())) {//标准平面内的字符，以16位存储
                        transY -= paint.getFontMetricsInt().descent * 2
                        break
                    }
                    i += 1
                }
            }
            // save and restore keep this translation from affecting the text drawn after the span.
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()

        }

        companion object {
            val ALIGN_TOP = 2
        }
    }

}
