/*
 * Binds one business feed item into a staggered-grid card with a title, subtitle, picture, salary
 * amount and unit, recommendation reason, one image tag and a row of text tags cut to fit the card
 * width. onViewCreated must run first because it looks up the child views, and onBindView then
 * refills them on every bind. Each bind also reattaches the item click and the dismiss click, and
 * the tab key from the tab property goes to the dismiss handler. sendExposeActionLog records an
 * exposure event.
 */
package com.dortefen.homepage.feed.viewholder.staggered

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedBusinessBean
import com.dortefen.homepage.data.bean.HomePageControllerTabBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

class BusinessStaggeredOnePicViewHolder(itemView: View?, tab: HomePageControllerTabBean.Tab, dataChangedListener: AbstractViewHolder.OnDataChangedListener) : AbstractViewHolder<FeedBusinessBean>(itemView, dataChangedListener) {

    private var titleView: TextView? = null
    private var locationView: TextView? = null
    private var salaryView: TextView? = null
    private var unitView: TextView? = null
    private var picView: WubaDraweeView? = null
    private var recReason: TextView? = null
    private var tagLayout: LinearLayout? = null
    private var mIvUninterest: ImageView? = null
    private var tagImg: WubaDraweeView? = null

    /**
     * Each lookup uses a safe call, so a null itemView leaves every field null, and every later
     * bind step then skips quietly.
     */
    override fun onViewCreated(itemView: View?) {
        titleView = itemView?.findViewById(R.id.title)
        locationView = itemView?.findViewById(R.id.location)
        salaryView = itemView?.findViewById(R.id.salary)
        recReason = itemView?.findViewById(R.id.recommend_reason)
        tagLayout = itemView?.findViewById(R.id.tag_layout)
        tagImg = itemView?.findViewById(R.id.tag_img)
        unitView = itemView?.findViewById(R.id.unit)
        picView = itemView?.findViewById(R.id.pic)
        mIvUninterest = itemView?.findViewById(R.id.exit_button)
    }

    override fun onBindView(data: FeedBusinessBean?, position: Int) {
        titleView?.apply { text = data?.title }
        locationView?.apply { text = data?.subTitle }
        // Passing the old controller lets Fresco reuse it when the holder is rebound, instead of
        // building a new controller from scratch.
        val draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(picView?.controller)
                .setUri(UriUtil.parseUri(data?.picUrl))
                .build()
        picView?.apply { controller = draweeController }

        // salary is "amount,unit"
        if (data?.salary.isNullOrEmpty()) {
            salaryView?.text = ""
            unitView?.text = ""
        } else {
            // The first part of the split is the amount and the second is the unit. For example,
            // "8000,monthly" shows "8000" and "monthly", "8000" alone leaves the unit empty, and
            // any parts after the second are dropped.
            val list = data?.salary?.split(",")
            list?.let {
                if (it.isNotEmpty()) salaryView?.text = it[0] else salaryView?.text = ""
                if (it.size > 1) unitView?.text = it[1] else unitView?.text = ""
            }
        }
        // A null or empty reason hides the view. Its text is only replaced when a reason exists.
        recReason?.visibility = if (data?.recReason.isNullOrEmpty()) View.GONE else View.VISIBLE
        data?.recReason?.let { recReason?.setText(it) }

        // This reads the text set from subTitle above, so this visibility check must stay after
        // that assignment.
        locationView?.visibility = if (locationView?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (data?.imageTags.isNullOrEmpty()){
            tagImg?.visibility = View.GONE
        } else {
            tagImg?.visibility = View.VISIBLE
            // only the first image tag is shown
            data?.imageTags?.let {
                if (it.isNotEmpty()) tagImg?.setImageURL(it[0])
            }
        }

        val tags = data?.textTags
        if (data != null && !tags.isNullOrEmpty()) {
            tagLayout?.visibility = View.VISIBLE
            // The holder is reused, so the tags from the previous item are cleared before new ones
            // are added.
            tagLayout?.removeAllViews()
            tagLayout?.let {
                val tagMarginRight = ScreenUtils.dip2px(itemView.context, 4f)
                val tagPaddingText = ScreenUtils.dip2px(itemView.context, 2f)
                var totalWidth = 0
                // This is the width budget for the tags. For a 1080px screen at density 3, 70dp is
                // 210px, which gives (1080 - 210) / 2 = 435px.
                val width = (ScreenUtils.getScreenWidth(itemView.context) - ScreenUtils.dip2px(itemView.context, 70f)) / 2
                data.textTags?.forEach {
                    val textStr = it.content
                    val textView = TextView(itemView.context)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(itemView.context, 14f))
                    layoutParams.marginEnd = tagMarginRight
                    textView.setTextColor(itemView.context.resources.getColor(R.color.color_666666))
                    textView.setBackgroundResource(R.drawable.home_page_feed_business_tag_border)
                    textView.text = textStr
                    textView.textSize = 11f
                    textView.gravity = Gravity.CENTER
                    textView.includeFontPadding = false
                    textView.setPadding(tagPaddingText, 0, tagPaddingText, 0)
                    textView.layoutParams = layoutParams
                    // This is the estimated space one tag takes. At density 3, 60px of text plus
                    // 6px padding on each side plus a 12px end margin comes to 84px.
                    val tagWidth = textView.paint.measureText(textStr) + tagPaddingText * 2 + layoutParams.marginEnd.toFloat()
                    // stop adding tags once the available width is used up
                    if (totalWidth + tagWidth > width) {
                        return@let
                    }
                    // The tag width is truncated here, so the running total can fall short of the
                    // real width by under one pixel per tag.
                    totalWidth += tagWidth.toInt()
                    tagLayout?.addView(textView)
                }
            }
        } else {
            tagLayout?.visibility = View.GONE
        }
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(itemView.context, mIvUninterest, data, position, mOnDataChangedListener, tab.key, false)
        ViewHolderEventUtil.setBusinessFeedClick(itemView.context, itemView, data, position)
    }

    override fun onViewRecycled() {

    }

    /**
     * This logs a "mainlike" "show" event with the item's log parameters and always returns true.
     */
    override fun sendExposeActionLog(data: FeedBusinessBean?): Boolean {
        ActionLogUtils.writeActionLogNCWithMap(itemView.context, "mainlike", "show", data?.logParamsMap)
        return true
    }

    /**
     * This is set from the constructor argument. Its key is read on each bind for the negative
     * feedback handler.
     */
    var tab: HomePageControllerTabBean.Tab = tab

}
