/*
 * Shows a home-page ad banner as a swipeable image carousel that advances itself and has one
 * indicator dot per ad. bindData builds a BannerPagerAdapter from the ad list, rebuilds the dots
 * and starts a five-second advance timer on mHandler. Each page change from onPageSelected re-arms
 * the timer, so a timed advance schedules the next one. onOffsetChanged and the onStart and onStop
 * callbacks pause the timer while the banner is scrolled out of view or the page is stopped, and
 * resume it afterwards.
 */
package com.dortefen.homepage.section.banner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.home.utils.StatusBarUtil
import com.dortefen.homepage.component.UIComponent
import com.dortefen.homepage.data.bean.HomePageBannerBean
import com.dortefen.homepage.lifecycle.IHomePageLifeCycle
import com.dortefen.homepage.pullrefresh.OnHomeRefreshListener
import com.dortefen.homepage.utils.HolderUtils
import com.dortefen.homepage.view.flingappbarlayout.HomePageAppBarLayout
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

class BannerAdComponent(context: Context) : UIComponent<HomePageBannerBean>(context), ViewPager.OnPageChangeListener,
        OnHomeRefreshListener, IHomePageLifeCycle {

    // Message 1 advances the banner to the next page
    val mHandler = Handler(Handler.Callback {
        // The page moves only while the next index is below the adapter count. With two or more
        // ads the count is Int.MAX_VALUE, so in practice the carousel keeps moving forward.
        // Setting currentItem fires onPageSelected, which schedules the next message.
        if (it.what == 1) {
            pager?.let {
                mAdapter?.let { adapter ->
                    if (it.currentItem + 1 < adapter.count) {
                        it.currentItem += 1
                    }
                }
            }
        }
        true
    })
    var contentView: View? = null
    var pager: ViewPager? = null
    var indicatorLayout: LinearLayout? = null
    /**
     * -1 means not measured yet. onOffsetChanged fills this in on its first call that finds the
     * view inside its parent.
     */
    private var mHideHeight = -1
    /**
     * Holds the last visibility result, so the timer starts or stops only when that result
     * changes.
     */
    private var mIsShowing = true
    var mAdapter: BannerPagerAdapter? = null

    override fun getType(): String {
        return "section_banner_ad"
    }

    override fun createView(): View? {
        // The view is inflated once and reused by every later bindData call.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.home_page_section_banner_ad, null)
            pager = contentView?.findViewById(R.id.banner_view_pager)
            indicatorLayout = contentView?.findViewById(R.id.indicator_layout)
            val width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20f)
            // Keeps a 710:160 aspect ratio plus 2dp. Example: a 1080px screen at density 3 gives
            // width 1080 - 60 = 1020 and height 1020*160/710 = 229 (integer division) + 6 = 235.
            val height = width * 160 / 710 + ScreenUtils.dip2px(context, 2f)
            val lp = HomePageAppBarLayout.LayoutParams(width, height)
            lp.topMargin = ScreenUtils.dip2px(context, 4f)
            lp.leftMargin = ScreenUtils.dip2px(context, 10f)
            lp.rightMargin = ScreenUtils.dip2px(context, 10f)
            contentView?.layoutParams = lp
        }

        return contentView
    }

    override fun bindData(bean: HomePageBannerBean?, positionInCard: Int, childrenCountOfCard: Int) {
        // Drops any pending advance before the adapter is replaced. A null bean or null adsinfo
        // leaves the old pages in place, but the loop stays stopped.
        stopLoop()
        bean?.adsinfo?.let {
            mAdapter = BannerPagerAdapter(it)
            pager?.adapter = mAdapter
            initIndicatorLayout(it)
            // Clearing the listeners first keeps repeated bindData calls from registering this
            // component more than once.
            pager?.clearOnPageChangeListeners()
            pager?.addOnPageChangeListener(this)
            mAdapter?.let { adapter ->
                if (adapter.count > 1) {
                    startLoop()
                } else {
                    stopLoop()
                    // With a single ad no page change occurs, so its show event with index 1 is
                    // logged here.
                    ActionLogUtils.writeActionLog(context, "adlinshibanner", "show", "-", "1")
                }
            }
        }
    }

    private fun startLoop() {
        mAdapter?.let {
            if (it.count > 1) {
                // Removing pending messages first leaves at most one advance queued and restarts
                // the full 5-second delay.
                mHandler.removeCallbacksAndMessages(null)
                mHandler.sendEmptyMessageDelayed(1, 5 * 1000)
            }
        }
    }

    private fun stopLoop() {
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        startLoop()
    }

    override fun onStop() {
        stopLoop()
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    override fun onDestroy() {
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
    }

    override fun onSaveInstanceState(outState: Bundle?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun destroy() {
        // Clears queued advances so the handler does not move the pager after teardown.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initIndicatorLayout(ads: List<HomePageBannerBean.AdsInfo>) {
        indicatorLayout?.removeAllViews()
        // Adds one 5dp dot per ad, with 4dp margins on each side.
        for (i in 0 until ads.size) {
            val view = View(indicatorLayout?.context)
            val lp = LinearLayout.LayoutParams(ScreenUtils.dip2px(indicatorLayout?.context, 5f), ScreenUtils.dip2px(indicatorLayout?.context, 5f))
            lp.marginStart = ScreenUtils.dip2px(indicatorLayout?.context, 4f)
            lp.marginEnd = ScreenUtils.dip2px(indicatorLayout?.context, 4f)
            view.layoutParams = lp
            view.setBackgroundResource(R.drawable.home_page_feed_banner_indicator_bg)
            // childCount is read before addView, so it equals i. Only the dot whose index matches
            // the pager's current item starts out selected.
            view.isSelected = pager?.currentItem == indicatorLayout?.childCount
            indicatorLayout?.addView(view)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        startLoop()
        indicatorLayout?.let {
            // Maps the virtual page position to an ad index. For example, with 3 dots, position 7
            // selects dot 1 and logs "2".
            val currentPosition = position % it.childCount
            for (i in 0 until it.childCount) {
                val view = it.getChildAt(i)
                view.isSelected = currentPosition == i
            }
            ActionLogUtils.writeActionLog(it.context, "adlinshibanner", "show", "-", (currentPosition + 1).toString())
        }

    }

    class BannerPagerAdapter(var ads: List<HomePageBannerBean.AdsInfo>) : PagerAdapter() {

        override fun getCount(): Int {
            // Zero or one ad reports the real size. More ads report Int.MAX_VALUE, which gives
            // endless forward paging.
            return if (ads.size <= 1) {
                ads.size
            } else {
                Int.MAX_VALUE
            }
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Wraps the virtual position onto the list. For example, with 3 ads, position 4 shows
            // ads[1].
            val pos = position % ads.size
            val adsInfo = ads[pos]
            val draweeView = WubaDraweeView(container.context)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            draweeView.layoutParams = lp
            // Rounds the corners to 3dp and uses the same default drawable while loading and on
            // failure.
            val roundingParams = RoundingParams.fromCornersRadius(ScreenUtils.dip2px(container.context, 3f).toFloat())
            val hierarchy = GenericDraweeHierarchyBuilder(container.resources)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.home_page_banner_default)
                    .setFailureImage(R.drawable.home_page_banner_default).build()
            draweeView.hierarchy = hierarchy
            draweeView.setImageURL(adsInfo.imageSrc)
            // Logs the 1-based ad index and then opens the ad's action.
            draweeView.setOnClickListener {
                ActionLogUtils.writeActionLog(it.context, "adlinshibanner", "click", "-", (pos + 1).toString())
                PageTransferManager.jump(it.context, adsInfo.action)
            }

            container.addView(draweeView)
            return draweeView
        }
    }

    override fun onRefresh() {

    }

    override fun onRefreshStateChanged(oldState: RefreshState?, newState: RefreshState?) {

    }

    override fun onOffsetChanged(percent: Float, offsetY: Int) {
        contentView?.let {
            // The hide height is computed lazily, because the parent and the views before the
            // banner are only known once the banner is attached.
            if (mHideHeight == -1) {
                val viewGroup = it.parent as ViewGroup
                viewGroup?.let { viewParent ->
                    val index = viewParent.indexOfChild(it)
                    if (index != -1) {
                        setupViewOffset(viewParent, index)
                    }
                }
            }
            // Example: with mHideHeight 300, an offsetY of -290 gives 10, which is below 20. The
            // banner then counts as hidden and the loop stops.
            val isShow = mHideHeight + offsetY >= 20
            // Acting only on a change avoids resetting the timer on every offset event.
            if (isShow != mIsShowing) {
                mIsShowing = isShow
                if (mIsShowing) {
                    startLoop()
                } else {
                    stopLoop()
                }
            }
        }

    }

    private fun setupViewOffset(viewGroup: ViewGroup?, start: Int) {
        viewGroup?.let {
            val topMargin = HolderUtils.getSearchHeight(context)
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(context)

            var headerHeight = 0
            // Adds the layout-param height and vertical margins of the banner and of every sibling
            // before it in the parent.
            for (i in start downTo 0) {
                val headerChild = it.getChildAt(i)
                val headerLayoutParams = headerChild.layoutParams as ViewGroup.MarginLayoutParams
                headerHeight += headerLayoutParams.height + headerLayoutParams.topMargin + headerLayoutParams.bottomMargin

            }
            // Subtracts the search bar height and the status bar height from that total.
            mHideHeight = headerHeight - topMargin - statusBarHeight

        }
    }
}
