/*
 * Binds one business feed item without a main picture: title, subtitle, salary and unit,
 * recommendation reason and icon, action button, an optional publisher block and a row of image
 * and text tags. onViewCreated looks up every child view once and caches it in a field; onBindView
 * then fills those fields for each position, so any view whose content is conditional must be
 * reset in both branches or a reused holder keeps the previous item's data. The tag row is rebuilt
 * on each bind and cut to a computed pixel budget. Click handling, negative feedback and exposure
 * logging go through the shared utility classes.
 */
package com.dortefen.homepage.feed.viewholder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedBusinessBean
import com.dortefen.homepage.data.bean.HomePageControllerTabBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

/**
 * tab is kept only so its key can be passed to the negative-feedback handler at the end of
 * onBindView.
 */
class BusinessNoPicViewHolder(
    view: View?,
    var tab: HomePageControllerTabBean.Tab,
    dataChangedListener: AbstractViewHolder.OnDataChangedListener,
) : AbstractViewHolder<FeedBusinessBean>(view, dataChangedListener) {

    private var titleView: TextView? = null
    private var locationView: TextView? = null
    private var salaryView: TextView? = null
    private var unitView: TextView? = null
    private var recReason: TextView? = null
    private var recIcon: WubaDraweeView? = null
    private var contentLayout: LinearLayout? = null
    private var tagLayout: LinearLayout? = null
    private var actionButton: TextView? = null
    private var mIvUninterest: ImageView? = null

    // 发布者信息容器
    private var userContainer: ViewGroup? = null

    // 发布者头像
    private var userHeadView: WubaDraweeView? = null

    // 发布者描述：一句话描述发布者
    private var userDescView: TextView? = null

    /**
     * Any id missing from the layout leaves its field null, and onBindView then skips that view
     * through safe calls.
     */
    override fun onViewCreated(view: View?) {
        titleView = view?.findViewById(R.id.title)
        locationView = view?.findViewById(R.id.location)
        salaryView = view?.findViewById(R.id.salary)
        recReason = view?.findViewById(R.id.recommend_reason)
        recIcon = view?.findViewById(R.id.rec_icon)
        contentLayout = view?.findViewById(R.id.ll_content)
        tagLayout = view?.findViewById(R.id.tag_layout)
        unitView = view?.findViewById(R.id.unit)
        actionButton = view?.findViewById(R.id.action_button)
        mIvUninterest = view?.findViewById(R.id.uninterest_view)

        userContainer = view?.findViewById(R.id.feed_nopic_user_container)
        userHeadView = view?.findViewById(R.id.iv_feed_nopic_avator)
        userDescView = view?.findViewById(R.id.feed_nopic_user_desc)
    }

    /**
     * Every branch below sets both the visible and the hidden state, because the same holder is
     * rebound to other items while scrolling.
     */
    override fun onBindView(bean: FeedBusinessBean?, position: Int) {
        titleView?.text = bean?.title
        locationView?.text = bean?.subTitle

        // 设置用户描述
        if (bean?.desc != null && !bean?.desc?.userDesc.isNullOrEmpty()) {
            userContainer?.visibility = View.VISIBLE
            (contentLayout?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 0.68f
                setMarginEnd(ScreenUtils.dip2px(itemView.context, 0f))
            }
            (userContainer?.layoutParams as? LinearLayout.LayoutParams)?.apply { weight = 0.32f }

            userHeadView?.setImageURL(bean?.desc?.headPic)
            userDescView?.text = bean?.desc?.userDesc
        } else {
            // Clearing the avatar and text here stops a recycled holder from briefly showing the
            // previous item's publisher. The content column takes the full weight with a 28dp end
            // margin.
            userContainer?.visibility = View.GONE
            userHeadView?.setImageURL(null)
            userDescView?.text = null
            (contentLayout?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 1f
                setMarginEnd(ScreenUtils.dip2px(itemView.context, 28f))
            }
            (userContainer?.layoutParams as? LinearLayout.LayoutParams)?.apply { weight = 0f }
        }

        // 设置薪资和单位
        if (bean?.salary.isNullOrEmpty()) {
            salaryView?.text = ""
            unitView?.text = ""
        } else {
            // The salary field packs amount and unit separated by a comma. For example,
            // "5000,month" gives salary "5000" and unit "month", while "5000" alone leaves the
            // unit empty. Anything after a second comma is ignored.
            val salaryAndUnit = bean?.salary?.split(",")
            if (salaryAndUnit != null) {
                if (salaryAndUnit.isNotEmpty()) {
                    salaryView?.text = salaryAndUnit[0]
                } else {
                    salaryView?.text = ""
                }
                if (salaryAndUnit.size > 1) {
                    unitView?.text = salaryAndUnit[1]
                } else {
                    unitView?.text = ""
                }
            }
        }

        recReason?.visibility = if (bean?.recReason.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The icon needs both a reason and an icon URL; a bare icon without a reason stays hidden.
        recIcon?.visibility = if (bean?.recReason.isNullOrEmpty() || bean?.recIcon.isNullOrEmpty()) View.GONE else View.VISIBLE

        bean?.recReason?.apply {
            recReason?.text = this
        }
        bean?.recIcon?.apply {
            recIcon?.setImageURL(this)
        }
        actionButton?.visibility = if (bean?.actionName.isNullOrEmpty()) View.GONE else View.VISIBLE
        bean?.actionName?.apply {
            actionButton?.text = this
        }

        locationView?.apply {
            // The text was already set from subTitle at the top of this method, so an empty
            // subtitle hides the location line.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // 设置图片标签和文本标签
        if (bean?.imageTags.isNullOrEmpty() && bean?.textTags.isNullOrEmpty()) {
            tagLayout?.visibility = View.GONE
        } else {
            tagLayout?.visibility = View.VISIBLE
            // Old tag views are dropped before adding new ones; otherwise each rebind would append
            // to the previous item's tags.
            tagLayout?.removeAllViews()
            if (tagLayout != null) {
                val screenWidth = ScreenUtils.getScreenWidth(itemView.context)
                val margin = ScreenUtils.dip2px(itemView.context, 30f)
                // The budget is 68% of the screen width minus 30dp, and it shrinks by another 0.68
                // when the publisher block is visible. For example, a 1080px screen at density 3
                // gives (1080 − 90) × 0.68 = 673px, or 457px with the publisher shown.
                val contentMaxWidth = ((screenWidth - margin) * 0.68).toInt()
                val tagWidth =
                    if (userContainer == null || userContainer?.visibility != View.VISIBLE) (contentMaxWidth * 1f).toInt() else (contentMaxWidth * 0.68f).toInt()
                var itemsWidth = 0
                // Each image tag is charged a fixed 51dp, and the loop stops at the first tag that
                // would overflow. At density 3 each tag costs 153px, so a 457px budget fits two
                // tags (306px) and the third (459px) is dropped.
                bean?.imageTags?.let { imageTags ->
                    for (pic in imageTags) {
                        val itemWidth = ScreenUtils.dip2px(itemView.context, 51f)
                        if (itemsWidth + itemWidth > tagWidth) {
                            break
                        }

                        val picView = WubaDraweeView(itemView.context)
                        // 图片标签宽 47dp，加 4dp 间距共占 51dp
                        val picWidth = ScreenUtils.dip2px(itemView.context, 47f)
                        val picHeight = ScreenUtils.dip2px(itemView.context, 14f)
                        val lp = LinearLayout.LayoutParams(picWidth, picHeight)
                        lp.setMarginEnd(ScreenUtils.dip2px(itemView.context, 4f))
                        picView.layoutParams = lp
                        picView.setImageURL(pic)
                        tagLayout?.addView(picView)

                        itemsWidth += ScreenUtils.dip2px(itemView.context, 51f)
                    }
                }

                // Text tags share the running itemsWidth, so they only get the space left after
                // the image tags. Each one is sized from its measured text width plus 2dp padding
                // on each side and a 4dp end margin.
                bean?.textTags?.let { textTags ->
                    for (tag in textTags) {
                        val textView = TextView(itemView.context)
                        val textHeight = ScreenUtils.dip2px(itemView.context, 14f)
                        val lp = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            textHeight
                        )
                        lp.setMarginEnd(ScreenUtils.dip2px(itemView.context, 4f))
                        // Text size and padding are set before measuring because measureText uses
                        // this view's paint.
                        textView.setTextColor(itemView.context.resources.getColor(R.color.color_666666))
                        textView.setBackgroundResource(R.drawable.home_page_feed_business_tag_border)
                        textView.text = tag.content
                        textView.textSize = 11f
                        textView.gravity = Gravity.CENTER
                        textView.includeFontPadding = false
                        val paddingWidth = ScreenUtils.dip2px(itemView.context, 2f)
                        textView.setPadding(paddingWidth, 0, paddingWidth, 0)
                        textView.layoutParams = lp

                        val itemWidth =
                            (textView.paint.measureText(tag.content) + (paddingWidth * 2) + lp.marginEnd)
                        // Hitting the limit ends the loop, so later tags are dropped even if a
                        // shorter one would still fit.
                        if (itemWidth + itemsWidth > tagWidth) {
                            break
                        }
                        // The width is truncated to whole pixels, so the running total can fall
                        // slightly below the true width.
                        itemsWidth += itemWidth.toInt()
                        tagLayout?.addView(textView)
                    }
                }
            }
        }
        // Both listeners are reattached on every bind with the current bean and position, which
        // keeps clicks tied to the item now shown.
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(itemView.context, mIvUninterest, bean, position, mOnDataChangedListener, tab.key)
        ViewHolderEventUtil.setBusinessFeedClick(itemView.context, itemView, bean, position)
    }

    override fun onViewRecycled() {

    }

    override fun sendExposeActionLog(bean: FeedBusinessBean?): Boolean {
        // The exposure event is written under "mainlike"/"show" with the bean's own log
        // parameters, and the method always returns true.
        ActionLogUtils.writeActionLogNCWithMap(itemView.context, "mainlike", "show", bean?.logParamsMap)
        return true
    }
}
