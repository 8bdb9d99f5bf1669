/*
 * Shows one catering item in the home feed and wires its logging and click handling. onViewCreated
 * finds and caches the child views once. onBindView fills them from a FeedCateringBean on every
 * bind, using safe calls so a missing view or a null bean leaves fields empty. On each bind it
 * writes a display log, shows the distance only when fine location permission is granted, hides
 * price text that is NaN or negative, and adds image tags and then text tags into one row until a
 * width budget is used up. Last, it attaches the negative-feedback and item click handlers.
 */
package com.dortefen.homepage.feed.viewholder

import android.Manifest
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.android.web.webview.grant.PermissionsManager
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedCateringBean
import com.dortefen.homepage.data.bean.HomePageControllerTabBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.utils.UnitUtil
import com.dortefen.homepage.feed.utils.ViewHolderEventUtil
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

/**
 * tab is kept so that its key can be passed to the negative-feedback handler on each bind.
 */
class CateringViewHolder(view: View?, var tab: HomePageControllerTabBean.Tab, dataChangedListener: AbstractViewHolder.OnDataChangedListener) : AbstractViewHolder<FeedCateringBean>(view, dataChangedListener) {
    // 图片
    private var picView: WubaDraweeView? = null
    // 标题
    private var titleView: TextView? = null

    // 商家名称以及距离
    private var nameDistanceLayout: LinearLayout? = null
    private var nameView: TextView? = null
    private var distanceView: TextView? = null

    // 推荐理由
    private var recLayout: LinearLayout? = null
    private var remindIcon: WubaDraweeView? = null
    private var recReason: TextView? = null

    // 标签
    private var tagLayout: LinearLayout? = null

    // 价格
    private var tvCurrentPrice: TextView? = null
    private var tvOriginPrice: TextView? = null

    // 负反馈
    private var mIvUninterest: ImageView? = null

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
        mIvUninterest = view?.findViewById(R.id.uninterest_view) as ImageView?
    }

    override fun onBindView(bean: FeedCateringBean?, position: Int) {
        val context = itemView.context
        // 曝光埋点
        ActionLogUtils.writeActionLogNCWithMap(context, "hycy_service", "display", bean?.logParamsMap)
        picView?.setResizeOptionsTypeImageURI(UriUtil.parseUri(bean?.picUrl), 1)
        titleView?.text = bean?.title

        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // Permission is checked on each bind, so a grant made while the list is open shows on the
        // next bind.
        val permissionsGranted = PermissionsManager.getInstance().hasAllPermissions(itemView.context, permissions)
        // The "·" separator is added only when the name, the distance and the permission are all
        // present. For example, "Shop" with "1.2km" and permission gives "Shop·"; without
        // permission it gives "Shop".
        nameView?.text = bean?.name.orEmpty() + if (bean?.name.isNullOrEmpty() || bean?.distance.isNullOrEmpty() || !permissionsGranted) "" else "·"
        distanceView?.text = if (permissionsGranted) bean?.distance else ""
        // The row is hidden only when both name and distance are empty; the permission is not
        // checked here.
        nameDistanceLayout?.visibility = if (bean?.name.isNullOrEmpty() and bean?.distance.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A null price compares as -1 and so shows "", the same as NaN or a negative price; 0 is
        // still shown.
        tvCurrentPrice?.text = if (bean?.currentPrice?.isNaN() == true) "" else if ((bean?.currentPrice?.compareTo(0.0) ?: -1) >= 0) UnitUtil.format(bean?.currentPrice) + "元" else ""
        // The original price is shown only when it is at least 0 and strictly above the current
        // price, with a null current price taken as 0. For example, 20 against 15 is shown, while
        // 15 against 15 gives "".
        tvOriginPrice?.text = if (bean?.originalPrice?.isNaN() == true) "" else if ((bean?.originalPrice?.compareTo(0.0) ?: -1) >= 0 && (bean?.originalPrice?.compareTo(bean?.currentPrice ?: 0.0) ?: -1) > 0) "￥" + UnitUtil.format(bean?.originalPrice) else ""
        // The strike-through flag is ORed in, so setting it again on later binds changes nothing.
        tvOriginPrice?.paintFlags = tvOriginPrice?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG) ?: 0

        recLayout?.visibility = if (bean?.recReason.isNullOrEmpty()) View.GONE else View.VISIBLE
        remindIcon?.setImageURL(bean?.recIcon)
        recReason?.text = bean?.recReason
        // Tags added by the previous bind are removed first, so they do not pile up when the view
        // is bound again.
        tagLayout?.removeAllViews()
        // 标签
        if (bean == null || (bean.imageTags.isNullOrEmpty() && bean.textTags.isNullOrEmpty())) {
            tagLayout?.visibility = View.GONE
        } else {
            tagLayout?.visibility = View.VISIBLE
            tagLayout?.removeAllViews()
            tagLayout?.let {
                val screenWidth = ScreenUtils.getScreenWidth(itemView.context)
                // 195dp of the screen width is held back for the other content. For example, on a
                // 1080px screen at 3x density, 585px is held back and maxWidth is 495px.
                val maxWidth = screenWidth - ScreenUtils.dip2px(itemView.context, 195f)
                var currentWidth = 0
                bean.imageTags?.forEach {
                    // Each image tag takes 51dp, which is its 47dp width plus a 4dp margin. At 3x
                    // that is 153px, so three fit in 495px (459px) and a fourth (612px) does not.
                    // return@forEach only skips the current tag, but currentWidth no longer grows,
                    // so every later image tag is skipped as well.
                    if (currentWidth + ScreenUtils.dip2px(itemView.context, 51f) > maxWidth)
                        return@forEach
                    val img = WubaDraweeView(itemView.context)
                    val width = ScreenUtils.dip2px(itemView.context, 47f)
                    val height = ScreenUtils.dip2px(itemView.context, 14f)
                    val lp = LinearLayout.LayoutParams(width, height)
                    lp.marginEnd = ScreenUtils.dip2px(itemView.context, 4f)
                    img.layoutParams = lp
                    img.setImageURL(it)
                    tagLayout?.addView(img)
                    currentWidth += ScreenUtils.dip2px(itemView.context, 51f)
                }
                // Text tags continue from the width the image tags used. The loop stops at the
                // first tag that does not fit, so any shorter tags after it are dropped too.
                for (tag in bean.textTags.orEmpty()) {
                    val textView = TextView(itemView.context)
                    val height = ScreenUtils.dip2px(itemView.context, 14f)
                    val lp = LinearLayout.LayoutParams(WRAP_CONTENT, height)
                    lp.marginEnd = ScreenUtils.dip2px(itemView.context, 4f)
                    textView.setTextColor(itemView.context.resources.getColor(R.color.color_666666))
                    textView.setBackgroundResource(R.drawable.home_page_feed_business_tag_border)
                    textView.text = tag.content
                    textView.textSize = 11f
                    textView.gravity = Gravity.CENTER
                    textView.includeFontPadding = false
                    val padding = ScreenUtils.dip2px(itemView.context, 2f)
                    textView.setPadding(padding, 0, padding , 0 )
                    textView.layoutParams = lp
                    // The width is measured after textSize is set, so it reflects the 11sp text,
                    // plus the padding on both sides and the end margin.
                    val measureText = textView.paint.measureText(tag.content) + padding * 2 + lp.marginEnd
                    if (currentWidth + measureText > maxWidth)
                        break
                    currentWidth += measureText.toInt()
                    tagLayout?.addView(textView)
                }
            }
        }
        // 负反馈
        ViewHolderEventUtil.setNegativeFeedbackClickEvent(itemView.context, mIvUninterest, bean, position, mOnDataChangedListener, tab.key)
        // view点击跳转事件
        ViewHolderEventUtil.setCateringFeedClick(itemView.context, itemView, bean, position)
    }

    override fun onViewRecycled() {

    }
}
