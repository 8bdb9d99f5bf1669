/*
 * Binds one business feed item into a single-picture card, filling the title, subtitle, picture,
 * live-stream bubble, optional user row, comma-split salary and unit, recommendation reason and
 * icon, and a row of image and text tags sized to fit the available width. onViewCreated caches
 * the child views, and onBindView must run after it to fill them from a FeedBusinessBean. Each
 * bind sets both the shown and the hidden state of every optional part, so content from an earlier
 * bind does not stay on screen. Click and negative-feedback handling go to ViewHolderEventUtil,
 * and exposure is logged by sendExposeActionLog.
 */
package com.dortefen.homepage.feed.viewholder

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedBusinessBean
import com.dortefen.homepage.data.bean.HomePageControllerTabBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

/**
 * The tab's key is passed to the negative-feedback handler at each bind.
 */
class BusinessOnePicViewHolder(
    itemView: View?,
    var tab: HomePageControllerTabBean.Tab,
    dataChangedListener: AbstractViewHolder.OnDataChangedListener
) :
    AbstractViewHolder<FeedBusinessBean>(itemView, dataChangedListener) {
    private var mIvUninterest: ImageView? = null
    private var titleView: TextView? = null
    private var locationView: TextView? = null
    private var salaryLayout: RelativeLayout? = null // 薪资和单位的layout
    private var salaryView: TextView? = null // 薪资
    private var unitView: TextView? = null// 单位
    private var tagLayout: LinearLayout? = null
    private var recReason: TextView? = null
    private var recIcon: WubaDraweeView? = null //推荐图标
    private var picView: WubaDraweeView? = null
    private var userContainer: ViewGroup? = null
    private var userHeadView: WubaDraweeView? = null
    private var userDescView: TextView? = null
    private var tvLiveStreaming: TextView? = null //直播气泡

    /**
     * Every lookup is null-safe, so a null itemView leaves all fields null and the later binds
     * skip those views.
     */
    override fun onViewCreated(itemView: View?) {
        titleView = itemView?.findViewById(R.id.title)
        locationView = itemView?.findViewById(R.id.location)
        salaryLayout = itemView?.findViewById(R.id.rl_salary)
        salaryView = itemView?.findViewById(R.id.salary)
        recReason = itemView?.findViewById(R.id.recommend_reason)
        recIcon = itemView?.findViewById(R.id.rec_icon)
        tagLayout = itemView?.findViewById(R.id.tag_layout)
        unitView = itemView?.findViewById(R.id.unit)
        picView = itemView?.findViewById(R.id.pic)
        mIvUninterest = itemView?.findViewById(R.id.uninterest_view)
        userContainer = itemView?.findViewById(R.id.feed_onepic_user_container);
        userHeadView = itemView?.findViewById(R.id.iv_feed_onepic_avator);
        userDescView = itemView?.findViewById(R.id.feed_onepic_user_desc);
        tvLiveStreaming = itemView?.findViewById(R.id.tv_live_streaming);
    }

    /**
     * A null bean is accepted: texts are cleared and the optional parts are hidden.
     */
    override fun onBindView(bean: FeedBusinessBean?, position: Int) {
        titleView?.text = bean?.title
        locationView?.text = bean?.subTitle
        picView?.setResizeOptionsTypeImageURI(
            UriUtil.parseUri(bean?.picUrl),
            1
        )
        //直播气泡
        if (bean != null && !TextUtils.isEmpty(bean.liveBroadcastText)) {
            tvLiveStreaming?.visibility = View.VISIBLE
            tvLiveStreaming?.text = bean.liveBroadcastText
        } else {
            tvLiveStreaming?.visibility = View.GONE
        }
        tagLayout?.removeAllViews()
        if (bean?.desc != null && !TextUtils.isEmpty(bean.desc?.userDesc)) {
            userContainer?.visibility = View.VISIBLE;
            userHeadView?.setImageURL(bean.desc?.headPic)
            userDescView?.text = bean.desc?.userDesc
        } else {
            userContainer?.visibility = View.GONE;
            userHeadView?.setImageURL(null);
            userDescView?.text = null;
        }
        // The salary is split on commas, so "8000-10000,yuan/month" gives salary "8000-10000" and
        // unit "yuan/month". A value with no comma fills only the salary and blanks the unit, and
        // any parts after the second are ignored.
        if (!bean?.salary.isNullOrEmpty()) {
            val resultStringArr = bean?.salary?.split(",")
            resultStringArr?.let {
                salaryView?.text = if (it.isNotEmpty()) it[0] else ""
                unitView?.text = if (it.size > 1) it[1] else ""
            }
        } else {
            salaryView?.text = ""
            unitView?.text = ""
        }
        recReason?.visibility = if (bean?.recReason.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The icon is shown only when both a reason and an icon URL exist.
        recIcon?.visibility =
            if (bean?.recReason.isNullOrEmpty() || bean?.recIcon.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Text and image are set only when the values are non-null, so a null reason keeps the old
        // text, but the view is already hidden.
        bean?.recReason?.let { recReason?.text = it }
        bean?.recIcon?.let { recIcon?.setImageURL(it) }
        // This depends on the text set at the start of the bind, so it must come after that
        // assignment.
        locationView?.visibility =
            if (locationView?.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The tag row is hidden when both tag lists are null or empty. Otherwise it is rebuilt
        // from scratch.
        if (bean == null || (bean.imageTags.isNullOrEmpty() && bean.textTags.isNullOrEmpty())) {
            tagLayout?.visibility = View.GONE
        } else {
            tagLayout?.visibility = View.VISIBLE
            tagLayout?.removeAllViews()
            tagLayout?.let {
                // 标签区域可用宽度：屏幕宽度减去195dp
                val tagWidth =
                    ScreenUtils.getScreenWidth(itemView.context) - ScreenUtils.dip2px(
                        itemView.context,
                        195f
                    )
                // The width is shared by both loops, so text tags only get the width left over
                // after the image tags.
                var accumulatedWidth = 0
                // Each image tag costs 51dp, which is its 47dp width plus a 4dp end margin. If
                // tagWidth equals 180dp, three tags use 153dp and a fourth would need 204dp, so it
                // is skipped. return@forEach only skips the current tag, but since the cost is
                // fixed, every later tag fails too.
                bean.imageTags?.forEach { htmlUrl ->
                    if (accumulatedWidth + ScreenUtils.dip2px(itemView.context, 51f) <= tagWidth) {
                        WubaDraweeView(itemView.context).apply {
                            val lp = LinearLayout.LayoutParams(
                                ScreenUtils.dip2px(itemView.context, 47f),
                                ScreenUtils.dip2px(itemView.context, 14f)
                            )
                            lp.marginEnd = ScreenUtils.dip2px(itemView.context, 4f)
                            layoutParams = lp
                            setImageURL(htmlUrl)
                            tagLayout?.addView(this)
                        }
                        accumulatedWidth += ScreenUtils.dip2px(itemView.context, 51f)
                    } else {
                        return@forEach
                    }
                }
                // The labeled run makes return@textTagLoop end the whole loop at the first text
                // tag that does not fit, so shorter tags after it are never tried.
                run textTagLoop@{
                    bean.textTags?.forEach { tag ->
                        TextView(itemView.context).apply {
                            val lp = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                ScreenUtils.dip2px(itemView.context, 14f)
                            )
                            val marginStart = ScreenUtils.dip2px(itemView.context, 4f)
                            lp.marginEnd = marginStart

                            setTextColor(itemView.context.resources.getColor(R.color.color_666666))
                            setBackgroundResource(R.drawable.home_page_feed_business_tag_border)
                            text = tag.content

                            val textSize = 11f
                            setTextSize(textSize)
                            setGravity(Gravity.CENTER)
                            includeFontPadding = false
                            val padding = ScreenUtils.dip2px(itemView.context, 2f)
                            setPadding(padding, 0, padding, 0)
                            layoutParams = lp
                            // The measurement happens after setTextSize, so it uses the 11sp size.
                            // It adds padding on both sides and the end margin. With 30px of text,
                            // 4px padding and 4px margin, this gives 30 + 8 + 4 = 42px.
                            val textContentWidth =
                                paint.measureText(tag.content) + 2 * padding + lp.marginEnd
                            if (accumulatedWidth + textContentWidth <= tagWidth) {
                                // toInt drops the fraction, so the running total can come out
                                // slightly below the true width.
                                accumulatedWidth += textContentWidth.toInt()
                                tagLayout?.addView(this)
                            } else {
                                return@textTagLoop
                            }
                        }
                    }
                }
            }
        }
        // The negative-feedback view is bound to this item's position and the data-changed
        // listener.
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(
            itemView.context,
            mIvUninterest,
            bean,
            position,
            mOnDataChangedListener,
            tab.key
        )
        ViewHolderEventUtil.setBusinessFeedClick(itemView.context, itemView, bean, position)
    }

    /**
     * Writes a "mainlike" "show" log with the bean's parameter map, and returns true whether or
     * not the bean is null.
     */
    override fun sendExposeActionLog(bean: FeedBusinessBean?): Boolean {
        ActionLogUtils.writeActionLogNCWithMap(
            itemView.context,
            "mainlike",
            "show",
            bean?.logParamsMap
        )
        return true
    }

    /**
     * Nothing is released here. The views are cleared on the next bind instead.
     */
    override fun onViewRecycled() {

    }
}
