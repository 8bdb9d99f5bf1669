/*
 * Shows a feed row of ad banners in a ViewPager that advances by one page every five seconds and
 * highlights one dot per ad. Binding builds a BannerPagerAdapter over the ads, rebuilds the dots,
 * registers this holder as the page listener and starts or stops the loop. A Handler message with
 * what == 1 moves the pager forward and schedules the next one. With more than one ad the adapter
 * reports Int.MAX_VALUE pages and maps each position to an ad by modulo, so paging and dots wrap
 * around. Recycling the row cancels the pending message.
 */
package com.dortefen.homepage.feed.viewholder

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.homepage.data.bean.FeedBannerBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

/**
 * 广告Banner ViewHolder
 */
class BannerAdViewHolder(view: View?, var tabKey : String?) : AbstractViewHolder<FeedBannerBean>(view), ViewPager.OnPageChangeListener {

    var pager: ViewPager? = null
    var indicatorLayout: LinearLayout? = null
    var mAdapter: BannerPagerAdapter? = null
    /**
     * Message 1 is the loop tick: it advances if a next page exists, then re-arms through
     * startLoop, which only re-arms while the count is above one.
     */
    val mHandler: Handler = Handler(Handler.Callback {
        if (it.what == 1) {
            val current = pager?.currentItem
            // With more than one ad the count is Int.MAX_VALUE, so this bound only stops the loop
            // at the last position of that range.
            if (current != null && mAdapter != null && current + 1 < mAdapter!!.count && pager != null) {
                pager!!.setCurrentItem(current + 1)
            }
            startLoop()
        }
        return@Callback true
    })

    override fun onViewCreated(view: View?) {
        pager = view?.findViewById(R.id.banner_view_pager)
        indicatorLayout = view?.findViewById(R.id.indicator_layout)
    }

    override fun onBindView(bean: FeedBannerBean?, position: Int) {
        // Cancels any tick left from a previous binding before the adapter is replaced.
        stopLoop()
        // A null bean or ad list returns here with the loop stopped and the previous adapter and
        // dots unchanged.
        val ads: MutableList<FeedBannerBean.AdsInfo> = bean?.adsinfo ?: return
        mAdapter = BannerPagerAdapter(ads)
        pager?.setAdapter(mAdapter)
        initIndicatorLayout(ads)
        pager?.clearOnPageChangeListeners()
        pager?.addOnPageChangeListener(this)
        // mAdapter was just assigned, so !! cannot fail here; count is 0 or 1 for zero or one ad.
        if (mAdapter?.count!! > 1) {
            startLoop()
        } else {
            stopLoop()
        }
        // Highlights the first dot and logs a show event for ad 1 on every bind.
        onPageSelected(0)
    }

    /**
     * 开始轮播
     */
    fun startLoop() {
        if (mAdapter != null && mAdapter!!.count > 1) {
            // Removing first keeps at most one pending tick, so repeated calls never speed up the
            // carousel.
            stopLoop()
            mHandler.sendEmptyMessageDelayed(1, 5000)
        }
    }

    /**
     * 停止轮播
     */
    fun stopLoop() {
        mHandler.removeMessages(1)
    }

    /**
     * 初始化指示
     */
    private fun initIndicatorLayout(ads: MutableList<FeedBannerBean.AdsInfo>) {
        indicatorLayout?.removeAllViews()
        val size = ads.size
        // One dot per ad; for an empty list the range 0..-1 adds nothing.
        for (i in 0..(size - 1)) {
            val indicatorView = View(indicatorLayout?.context)
            val params = LinearLayout.LayoutParams(ScreenUtils.dip2px(indicatorLayout?.context, 5f), ScreenUtils.dip2px(indicatorLayout?.context, 5f))
            params.marginStart = ScreenUtils.dip2px(indicatorLayout?.context, 4f)
            params.marginEnd = ScreenUtils.dip2px(indicatorLayout?.context, 4f)
            indicatorView.layoutParams = params
            indicatorView.setBackgroundResource(R.drawable.home_page_feed_banner_indicator_bg)
            // Before addView, childCount equals the loop index, so only the dot matching the
            // pager's current item is selected.
            indicatorView.isSelected = (pager?.currentItem == indicatorLayout?.childCount)
            indicatorLayout?.addView(indicatorView)
        }

    }

    override fun onViewRecycled() {
        stopLoop()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        indicatorLayout?.let {
            if (it.childCount == 0) return
            // Example: with 3 ads, position 7 gives pageIndex 1, selects the second dot and logs
            // label "2".
            val pageIndex = position % it.childCount
            for (i in 0..(it.childCount - 1)) {
                it.getChildAt(i).isSelected = pageIndex == i
            }
            ActionLogUtils.writeActionLog(it.context, "adbanner", "show", "-", (pageIndex + 1).toString())
        }
    }

    /**
     * Banner PagerAdapter
     */
    class BannerPagerAdapter(var ads: MutableList<FeedBannerBean.AdsInfo>) : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Example: with 3 ads, position 4 maps to ads[1]. The pager never asks for items when
            // the count is 0.
            val index = position % ads.size
            val model = ads[index]
            val view = WubaDraweeView(container.context)
            // Example: a 1080 px screen at density 3 gives (1080 − 90) / 4.3125 ≈ 229.6, truncated
            // to 229 px high.
            val itemWidth = (ScreenUtils.getScreenWidth(container.context) - ScreenUtils.dip2px(container.context, 30f)) / 4.3125f
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth.toInt())

            val params = RoundingParams.fromCornersRadius(ScreenUtils.dip2px(container.context, 3f).toFloat())
            view.hierarchy = GenericDraweeHierarchyBuilder(container.resources)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(params)
                    .setPlaceholderImage(R.drawable.home_page_banner_default)
                    .setFailureImage(R.drawable.home_page_banner_default)
                    .build()

            view.setImageURL(model.imageSrc)
            view.setOnClickListener {
                // Uses the same 1-based label as the show log in onPageSelected.
                ActionLogUtils.writeActionLog(it.context, "adbanner", "click", "-", (index + 1).toString())
                PageTransferManager.jump(it.context, model.action)
            }
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            // Zero or one ad keeps the real size so the pager cannot scroll; otherwise the huge
            // count lets it keep moving forward.
            return if (ads.size <= 1) ads.size else Int.MAX_VALUE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view === `object`
        }


    }
}
