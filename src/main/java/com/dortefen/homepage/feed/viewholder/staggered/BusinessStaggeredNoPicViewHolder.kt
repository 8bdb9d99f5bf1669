/*
 * Binds a FeedBusinessBean into a staggered feed card with no main picture. The card shows a
 * title, a subtitle, an optional user head and description, a salary split into amount and unit, a
 * recommendation reason, an action button, the first image tag, and a row of text tags cut to fit
 * the width. onViewCreated must run before onBindView, because binding writes into the views it
 * looks up. Views it does not find stay null, and the safe calls then skip them. Each bind also
 * rewires the negative-feedback button and the whole-card click through ViewHolderEventUtil.
 */
package com.dortefen.homepage.feed.viewholder.staggered

import android.net.Uri
import android.text.TextUtils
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

class BusinessStaggeredNoPicViewHolder(
    view: View?,
    tab: HomePageControllerTabBean.Tab,
    dataChangedListener: AbstractViewHolder.OnDataChangedListener,
) : AbstractViewHolder<FeedBusinessBean>(view, dataChangedListener) {


    private var titleView: TextView? = null
    private var locationView: TextView? = null
    private var salaryView: TextView? = null
    private var recReason: TextView? = null
    private var tagLayout: LinearLayout? = null
    private var tagImage: WubaDraweeView? = null
    private var unitView: TextView? = null
    private var actionButton: TextView? = null

    private var mIvUninterest: ImageView? = null

    /**
     * Its key is passed to the negative-feedback handler on every bind, so reassigning it changes
     * the key used from the next bind on.
     */
    var tab: HomePageControllerTabBean.Tab = tab

    private var userContainer: ViewGroup? = null
    private var userHeadView: WubaDraweeView? = null
    private var userDescView: TextView? = null

    /**
     * Each field is null when the view is null or the id is missing from the layout.
     */
    override fun onViewCreated(view: View?) {
        titleView = view?.findViewById(R.id.title)
        locationView = view?.findViewById(R.id.location)
        salaryView = view?.findViewById(R.id.salary)
        recReason = view?.findViewById(R.id.recommend_reason)
        tagLayout = view?.findViewById(R.id.tag_layout)
        tagImage = view?.findViewById(R.id.tag_img)
        unitView = view?.findViewById(R.id.unit)
        actionButton = view?.findViewById(R.id.action_button)
        mIvUninterest = view?.findViewById(R.id.exit_button)
        userContainer = view?.findViewById(R.id.feed_nopic_user_container)
        userHeadView = view?.findViewById(R.id.iv_feed_nopic_avator)
        userDescView = view?.findViewById(R.id.feed_nopic_user_desc)
    }

    override fun onBindView(bean: FeedBusinessBean?, position: Int) {
        titleView?.text = bean?.title
        locationView?.text = bean?.subTitle

        // When there is no head picture, the image is cleared with a null Uri so a recycled card
        // does not keep the previous user's head. The cast picks the Uri overload.
        val headPic = bean?.desc?.headPic
        if (!TextUtils.isEmpty(headPic)) {
            userHeadView?.setImageURL(headPic)
        } else {
            userHeadView?.setImageURI(null as Uri?)
        }

        val userDesc = bean?.desc?.userDesc
        if (!TextUtils.isEmpty(userDesc)) {
            userDescView?.text = userDesc
        } else {
            userDescView?.text = ""
        }

        if (TextUtils.isEmpty(bean?.salary)) {
            salaryView?.text = ""
            unitView?.text = ""
        } else {
            // The salary is read as "amount,unit". For example, "8000,month" shows "8000" and
            // "month", while "8000" alone leaves the unit empty. Parts after the second are
            // ignored.
            bean?.salary?.split(",")?.let {
                if (it.isNotEmpty()) {
                    salaryView?.text = it[0]
                } else {
                    salaryView?.text = ""
                }
                if (it.size > 1) {
                    unitView?.text = it[1]
                } else {
                    unitView?.text = ""
                }
            }
        }

        recReason?.visibility = if (TextUtils.isEmpty(bean?.recReason)) {
            View.GONE
        }else {
            View.VISIBLE
        }
        // Text is replaced only when non-null. A null reason leaves the old text in place, but the
        // view is already GONE.
        bean?.recReason?.let {
            recReason?.text = it
        }
        actionButton?.visibility = if (TextUtils.isEmpty(bean?.actionName)) {
            View.GONE
        }else {
            View.VISIBLE
        }
        bean?.actionName?.let {
            actionButton?.text = it
        }
        // This reads the text set from subTitle above, so it must come after that assignment.
        locationView?.visibility = if (TextUtils.isEmpty(locationView?.text)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (bean == null || bean.imageTags == null || bean.imageTags?.isEmpty() == true) {
            tagImage?.visibility = View.GONE
        } else {
            tagImage?.visibility = View.VISIBLE
            // Only the first image tag is loaded, and the loop breaks after one pass.
            bean.imageTags?.run {
                for (tag in this) {
                    tagImage?.setImageURL(tag)
                    break
                }
            }
        }

        if (bean != null && bean.textTags != null && bean.textTags?.isNotEmpty() == true) {
            tagLayout?.visibility = View.VISIBLE
            // The holder is reused, so old tags are removed first or they would pile up across
            // binds.
            tagLayout?.removeAllViews()

            tagLayout?.run {
                val screenWidth = ScreenUtils.getScreenWidth(itemView.context)
                // The width budget is half of the screen width less 70 dp. For example, a 1080 px
                // screen where 70 dp gives 210 px yields (1080 - 210) / 2 = 435 px.
                val width =
                    (screenWidth - ScreenUtils.dip2px(itemView.context, 70F)) / 2//防止标签超出
                var curWidth = 0//当前的宽度
                // Inside this loop, bean is the TextTag and shadows the outer FeedBusinessBean.
                for (bean in bean.textTags ?: emptyList<FeedBusinessBean.TextTag>()) {
                    val textView = TextView(itemView.context)
                    val height = ScreenUtils.dip2px(itemView.context, 14F)
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        height
                    )
                    layoutParams.marginEnd = ScreenUtils.dip2px(itemView.context, 4F)
                    textView.setTextColor(itemView.context.resources.getColor(R.color.color_666666))
                    textView.setBackgroundResource(R.drawable.home_page_feed_business_tag_border)
                    textView.text = bean.content
                    textView.textSize = 11f
                    textView.gravity = Gravity.CENTER
                    textView.includeFontPadding = false
                    val padding = ScreenUtils.dip2px(itemView.context, 2F)
                    textView.setPadding(padding, 0, padding, 0)
                    textView.layoutParams = layoutParams
                    // Each tag costs its text width plus both side paddings plus its end margin.
                    // Tags are added in order until one would pass the budget. After that, the
                    // rest are dropped, even shorter ones. toInt truncates, so curWidth can
                    // undercount by less than a pixel per tag.
                    val measureText =
                        textView.paint.measureText(bean.content) + (2 * padding) + layoutParams.marginEnd
                    if (curWidth + measureText > width) {
                        //超出则不再添加
                        break
                    } else {
                        curWidth += measureText.toInt()
                        addView(textView)
                    }
                }
            }

        } else {
            tagLayout?.visibility = View.GONE
        }

        // These are set on every bind so the handlers use the current bean and position.
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(itemView.context, mIvUninterest, bean, position,
            mOnDataChangedListener, tab.key, false)
        ViewHolderEventUtil.setBusinessFeedClick(itemView.context, itemView, bean, position)
    }

    /**
     * Writes one "mainlike"/"show" action log with the bean's parameter map and always reports it
     * as sent.
     */
    override fun sendExposeActionLog(bean: FeedBusinessBean?): Boolean {
        ActionLogUtils.writeActionLogNCWithMap(itemView.context, "mainlike", "show", bean?.logParamsMap)
        return true
    }

    override fun onViewRecycled() {
    }
}
