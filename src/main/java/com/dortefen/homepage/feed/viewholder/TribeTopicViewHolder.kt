/*
 * Binds a feed card made of a tappable background image and up to three topic rows, and writes
 * action logs for them. onViewCreated gathers the three row views once and sizes the card from the
 * screen width. onBindView then sets the background and either fills each row through
 * bindSingleTopic or hides it. Background clicks and exposure log through writeBackActionLog with
 * the constructor's tab key, while each row logs its own display and click with its logMap.
 */
package com.dortefen.homepage.feed.viewholder

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedTribeTopicBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.view.TribeSingleTopicView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils
import org.json.JSONObject

class TribeTopicViewHolder(
    private var context: Context,
    private val view: View,
    private val tabKey: String
) : AbstractViewHolder<FeedTribeTopicBean>(view) {

    /**
     * Holds exactly three slots in layout order, filled in onViewCreated, which must run before
     * onBindView; any slot may be null, so every access is null-safe.
     */
    private lateinit var topicLayoutList: ArrayList<TribeSingleTopicView?>

    override fun onViewCreated(view: View?) {
        topicLayoutList = ArrayList()
        topicLayoutList.add(view?.findViewById<TribeSingleTopicView>(R.id.ll_topic1))
        topicLayoutList.add(view?.findViewById<TribeSingleTopicView>(R.id.ll_topic2))
        topicLayoutList.add(view?.findViewById<TribeSingleTopicView>(R.id.ll_topic3))

        adaptScreen(view)

        view?.findViewById<LinearLayout>(R.id.ll_content_area)?.apply {
            // Setting a listener makes the area clickable, so taps between the rows stop here
            // instead of reaching the views beneath it.
            setOnClickListener {
                // to do nothing
            }
        }
    }

    override fun onViewRecycled() {
    }

    override fun onBindView(topicBean: FeedTribeTopicBean?, position: Int) {
        topicBean?.apply {
            // A missing background or img falls back to an empty-string URL.
            view.findViewById<WubaDraweeView>(R.id.iv_topic_back).setImageURL(this.background?.img?: "")
            view.findViewById<WubaDraweeView>(R.id.iv_topic_back).setOnClickListener{
                writeBackActionLog("click")
                PageTransferManager.jump(context, Uri.parse(this.background?.action?: ""))
            }

            val topics = this.topics
            // Caps the shown topics at the three row slots, so five topics give 3, two give 2 and
            // null gives 0.
            val count = if (topics == null) 0 else if (topics.size > 3) 3 else topics.size
            for (i in 0 until topicLayoutList.size) {
                if (topics != null && i < count) {
                    topicLayoutList[i]?.visibility = View.VISIBLE
                    bindSingleTopic(topicLayoutList[i], topics[i])
                } else {
                    // INVISIBLE keeps the unused slot's space, so the remaining rows keep their
                    // positions.
                    topicLayoutList[i]?.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun bindSingleTopic(topicLayout: TribeSingleTopicView?, topic: FeedTribeTopicBean.Topic?) {
        topicLayout?.tagIv?.setImageURL(topic?.tag)
        topicLayout?.titleTv?.text = topic?.title
        topicLayout?.countTv?.text = topic?.countStr
        // The hot badge is shown only for a non-empty rightTag; otherwise GONE removes its space.
        if (TextUtils.isEmpty(topic?.rightTag)) {
            topicLayout?.ivHot?.visibility = View.GONE
        } else {
            topicLayout?.ivHot?.visibility = View.VISIBLE
            topicLayout?.ivHot?.setImageURL(topic?.rightTag)
        }
        topicLayout?.setOnClickListener {
            PageTransferManager.jump(context, Uri.parse(topic?.action ?: ""))
            ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "click", "-", topic?.logMap)
        }
        // Runs on every bind, so a row that is rebound logs display again.
        ActionLogUtils.writeActionLogWithMap(context, "tribeapp", "display", "-", topic?.logMap)
    }

    /**
     * Sends the background's event type and the tab key as a JSON object under the key "json". The
     * action type is "click" from the background tap and "display" from sendExposeActionLog.
     */
    private fun writeBackActionLog(actionType: String) {
        val jsonObject = JSONObject()
        jsonObject.put("bl_event_type", "themecard_background")
        jsonObject.put("tabname", tabKey)

        ActionLogUtils.writeActionLogWithMap(
            context,
            "tribeapp",
            actionType,
            "-",
            HashMap<String, Any>().also {map->
                map["json"] = jsonObject
            })
    }

    private fun adaptScreen(view: View?) {
        //不同分辨率适配
        val screenWidth: Int = ScreenUtils.getScreenWidth(view?.context) / 2

        // 圆角背景的高度
        view?.run {
            val background = layoutParams?.also {
                it.height = screenWidth
            }
            // Assigning the params back makes the view take the new height.
            layoutParams = background
        }

        // 内容区域外部圆角矩形
        view?.findViewById<LinearLayout>(R.id.ll_content_area)?.run {
            // The cast requires the parent to give margin-capable params.
            val contentAreaLP = layoutParams as ViewGroup.MarginLayoutParams
            // Integer math, so a screenWidth of 540 gives 540 * 73 / 376 = 104.
            val contentAreaTopMargin = screenWidth * 73 / 376 // 376 * 73
            contentAreaLP.topMargin = contentAreaTopMargin
            layoutParams = contentAreaLP
        }
    }

    /**
     * Exposure logs only the background, because topic rows log their own display in
     * bindSingleTopic.
     */
    override fun sendExposeActionLog(bean: FeedTribeTopicBean?): Boolean {
        writeBackActionLog("display")
        return true
    }

}
