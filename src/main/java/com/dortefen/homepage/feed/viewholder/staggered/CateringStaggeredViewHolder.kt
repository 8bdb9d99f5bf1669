/*
 * Binds a catering feed item into a staggered-grid card. onViewCreated looks up the child views
 * once and keeps them in fields. Each onBindView call then logs a display event and fills the
 * picture, title, name and distance, prices and recommendation. It rebuilds one row of image and
 * text tags sized to fit a fixed width, and attaches the negative-feedback and card click
 * handlers. onViewCreated must run before binding, because every bind step is skipped while its
 * cached view is null.
 */
package com.dortefen.homepage.feed.viewholder.staggered

import android.Manifest
import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.android.web.webview.grant.PermissionsManager
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedCateringBean
import com.dortefen.homepage.data.bean.FeedItemBaseBean
import com.dortefen.homepage.data.bean.HomePageControllerTabBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.UnitUtil
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

/**
 * tab is kept only so its key can be passed to the negative-feedback handler at the end of each
 * bind.
 */
class CateringStaggeredViewHolder(view: View?,
                                  var tab: HomePageControllerTabBean.Tab,
                                  dataChangedListener: AbstractViewHolder.OnDataChangedListener)
    : AbstractViewHolder<FeedCateringBean?>(view, dataChangedListener) {
    private var picView: WubaDraweeView? = null
    private var titleView: TextView? = null
    private var tvCurrentPrice: TextView? = null
    private var tvOriginPrice: TextView? = null
    private var recLayout: LinearLayout? = null
    private var remindIcon: WubaDraweeView? = null
    private var recReason: TextView? = null
    private var tagLayout: LinearLayout? = null
    private var nameDistanceLayout: LinearLayout? = null
    private var nameView: TextView? = null
    private var distanceView: TextView? = null
    private var mIvUninterest: ImageView? = null

    /**
     * When view is null every field stays null, and onBindView then skips each step that needs one
     * of these views.
     */
    override fun onViewCreated(view: View?) {
        picView = view?.findViewById(R.id.pic)
        titleView = view?.findViewById(R.id.title)
        nameDistanceLayout = view?.findViewById(R.id.layout_name_distance)
        nameView = view?.findViewById(R.id.tv_name)
        distanceView = view?.findViewById(R.id.tv_distance)

        recLayout = view?.findViewById(R.id.recommend_layout)
        remindIcon = view?.findViewById(R.id.remind_icon)
        recReason = view?.findViewById(R.id.recommend_reason)

        tagLayout = view?.findViewById(R.id.tag_layout)
        tvCurrentPrice = view?.findViewById(R.id.tv_current_price)
        tvOriginPrice = view?.findViewById(R.id.tv_origin_price)
        mIvUninterest = view?.findViewById(R.id.uninterest_view)
    }

    override fun onBindView(bean: FeedCateringBean?, position: Int) {
        val context: Context = itemView.getContext()
        // The display event is written on every bind call, so binding the same item again logs it
        // again.
        ActionLogUtils.writeActionLogNCWithMap(context, "hycy_service", "display", bean?.logParamsMap)
        if (picView != null) {
            // Passing the current controller as the old one lets Fresco reuse it when the image
            // URI changes.
            picView!!.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(picView?.getController())
                    .setUri(UriUtil.parseUri(bean?.picUrl))
                    .build())
        }
        if (titleView != null) {
            titleView!!.setText(bean?.title)
        }
        val permission: Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // The distance text and the "·" separator depend on fine-location permission, which is
        // checked again on every bind.
        val hasPermission: Boolean = PermissionsManager.getInstance().hasAllPermissions(itemView.getContext(), permission)
        val name: String? = bean?.name
        val distance: String? = bean?.distance
        if (nameView != null) {
            // For example, name "A" and distance "1km" with permission give "A·"; without
            // permission they give "A", because the separator needs both values non-empty and the
            // permission granted.
            nameView!!.setText(name.orEmpty() + (if (!name.isNullOrEmpty() && !distance.isNullOrEmpty() && hasPermission) "·" else ""))
        }
        if (distanceView != null) {
            distanceView!!.setText(if (!hasPermission) "" else distance)
        }
        if (nameDistanceLayout != null) {
            // The row is hidden only when both values are empty. With a distance but no name and
            // no permission, the row stays visible with both texts blank.
            nameDistanceLayout!!.setVisibility(if (name.isNullOrEmpty() && distance.isNullOrEmpty()) View.GONE else View.VISIBLE)
        }
        if (tvCurrentPrice != null) {
            val currentPrice: Double? = bean?.currentPrice
            // Null, NaN and negative prices all yield an empty string; any other value yields
            // UnitUtil's formatted text followed by 元.
            tvCurrentPrice!!.setText(if (currentPrice == null || !java.lang.Double.isNaN(currentPrice)) if (currentPrice == null || currentPrice.compareTo(0.0) < 0) "" else UnitUtil.format(currentPrice) + "元" else "")
        }
        if (tvOriginPrice != null) {
            val originalPrice: Double? = bean?.originalPrice
            // The original price is shown only when it is greater than the current price, and a
            // null current price counts as 0. With a current price of 20, an original of 30 shows
            // "￥" plus the formatted 30, while an original of 20 shows nothing.
            tvOriginPrice!!.setText(if (originalPrice == null || !java.lang.Double.isNaN(originalPrice)) if (originalPrice == null || originalPrice.compareTo(0.0) < 0) "" else if (originalPrice.compareTo(bean?.currentPrice ?: 0.0) <= 0) "" else "￥" + UnitUtil.format(originalPrice) else "")
        }
        if (tvOriginPrice != null) {
            // OR-ing in the strike-through flag gives the same result each time, so repeated binds
            // do not change it further.
            tvOriginPrice?.setPaintFlags(tvOriginPrice!!.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        }
        if (recLayout != null) {
            // Only the layout's visibility depends on recReason; the icon and the text are still
            // set below either way.
            recLayout!!.setVisibility(if (bean?.recReason.isNullOrEmpty()) View.GONE else View.VISIBLE)
        }
        if (remindIcon != null) {
            remindIcon!!.setImageURL(bean?.recIcon)
        }
        if (recReason != null) {
            recReason!!.setText(bean?.recReason)
        }
        if (tagLayout != null) {
            // The holder's views are reused between items, so the tags from the previous bind must
            // be cleared before new ones are added.
            tagLayout!!.removeAllViews()
        }

        // The tag row appears only when there are text tags. Image tags are never drawn for an
        // item without text tags, even if it has image tags.
        if (bean == null || bean.textTags.isNullOrEmpty()) {
            // 隐藏TagLayout
            tagLayout?.setVisibility(View.GONE)
        } else {
            tagLayout?.setVisibility(View.VISIBLE)
            tagLayout?.removeAllViews()

            if (tagLayout != null) {

                //计算一行能放得下多少图片
                val maxWidth = (ScreenUtils.getScreenWidth(itemView.getContext()) - ScreenUtils.dip2px(itemView.getContext(), 70f)) / 2
                // itemWidth counts the pixels already taken in the row. maxWidth is half of the
                // screen width minus 70dp; for a 1080px screen where 70dp is 210px, that gives
                // (1080 - 210) / 2 = 435px.
                var itemWidth = 0
                // 图片tag列表
                val imageTags = bean.imageTags
                if (imageTags != null) {
                    for (str in imageTags) {
                        // Each image tag takes its 47dp width plus a 4dp margin, 51dp in all, and
                        // the check runs before the tag is added so the row never overflows. With
                        // 435px and 51dp at 153px, two images fit, since 306 + 153 = 459 > 435.
                        if (itemWidth + ScreenUtils.dip2px(itemView.getContext(), 51F) > maxWidth) {
                            //如果超出最大宽度则直接break
                            break
                        }
                        val webView = WubaDraweeView(itemView.getContext())
                        val layoutParams = LinearLayout.LayoutParams(ScreenUtils.dip2px(itemView.getContext(), 47f), ScreenUtils.dip2px(itemView.getContext(), 14f))
                        layoutParams.marginEnd = ScreenUtils.dip2px(itemView.getContext(), 4f)
                        webView.setLayoutParams(layoutParams)
                        webView.setImageURL(str)
                        tagLayout?.addView(webView)

                        itemWidth += ScreenUtils.dip2px(itemView.getContext(), 51F)
                    }
                }

                // 文字tag
                val textTags = bean.textTags
                if (textTags != null) {
                    for (str in textTags) {
                        val textView = TextView(itemView.getContext())
                        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(itemView.getContext(), 14f))
                        layoutParams.marginEnd = ScreenUtils.dip2px(itemView.getContext(), 4f)
                        textView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_666666))
                        textView.setBackgroundResource(R.drawable.home_page_feed_business_tag_border)
                        textView.setText(str.content)
                        textView.setTextSize(11f)
                        textView.setGravity(Gravity.CENTER)
                        textView.setIncludeFontPadding(false)
                        val padding = ScreenUtils.dip2px(itemView.getContext(), 2f)
                        textView.setPadding(padding, 0, padding, 0)
                        textView.setLayoutParams(layoutParams)
                        // 计算当前tag宽度是否超过最大宽度
                        val paint = textView.getPaint()
                        // The text is measured after the 11sp size has been set, so the width
                        // matches what is drawn.
                        val textWidth = paint.measureText(str.content)
                        // A tag's width is its text width plus padding on both sides plus the end
                        // margin.
                        val resultWidth = textWidth + padding * 2 + layoutParams.marginEnd
                        // The loop stops at the first text tag that does not fit, so later,
                        // shorter tags are skipped rather than packed in.
                        if (itemWidth + resultWidth > maxWidth) {
                            break
                        }
                        // toInt drops the fractional part, so the running total can fall slightly
                        // below the real width used.
                        itemWidth += resultWidth.toInt()

                        tagLayout?.addView(textView)
                    }
                }

            }
        }

        // The negative-feedback handler receives the position, the data-changed listener and the
        // tab key, and is attached on every bind.
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(itemView.getContext(), mIvUninterest, bean as FeedItemBaseBean?,
                position, mOnDataChangedListener, tab.key, false)
        // The click handler covers the whole item view and is set again on each bind with the
        // current item and position.
        ViewHolderEventUtil.setCateringFeedClick(itemView.getContext(), itemView, bean, position)
    }

    /**
     * Nothing is released on recycle; the tag views left in the row are cleared at the start of
     * the next bind.
     */
    override fun onViewRecycled() {}
}
