/*
 * Shows a swipeable, self-advancing image banner: the layout's ViewPager gets a list of image URLs
 * through initData, and the inner adapter turns each URL into a rounded, center-cropped image
 * view. With two or more URLs the adapter reports a fixed large page count and maps each page back
 * to a URL by modulo, so paging appears to wrap. A main-thread Handler moves the pager one page
 * per period; touches pause it and lifting the finger resumes it. Each page selection restarts the
 * timer, updates the dot indicators and reports the shown index to the listener.
 */
package com.dortefen.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.mainframe.R
import com.dortefen.utils.ScreenUtils

class WubaCustomBannerView : FrameLayout, ViewPager.OnPageChangeListener {

    companion object {
        /**
         * Page count used for two or more images; with 3 URLs, pages 0..9999 map to images
         * 0,1,2,0,1,… and auto-advance halts on the last page.
         */
        const val PAGE_MAX_VALUE = 10000
        const val MSG_WHAT_PLAY_NEXT = 1
    }

    private var periodTime: Long = 5000
    private var mDataList: ArrayList<String>? = ArrayList()
    var mAdapter: BannerPagerAdapter? = null

    var contentView: View? = null
    var pager: ViewPager? = null
    var indicatorLayout: LinearLayout? = null
    private var bannerItemChangeListener: BannerItemChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_customer_banner_view, this)
        init()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.layout_customer_banner_view, this)
        init()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        pager = findViewById(R.id.wuba_customer_banner_view_pager)
        indicatorLayout = findViewById(R.id.wuba_customer_banner_indicator_layout)

        // Down and move cancel the pending tick, up and cancel reschedule it, and any other action
        // also pauses, so the banner never advances mid-gesture.
        pager?.setOnTouchListener { v, event ->
            when {
                event?.action == MotionEvent.ACTION_DOWN || event?.action == MotionEvent.ACTION_MOVE -> stopLoop()
                event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL -> startLoop()
                else -> stopLoop()
            }
            // The event is passed on to the pager's own touch handling, so swiping still works.
            v?.onTouchEvent(event) ?: false
        }
    }

    fun setPeriodTime(periodTime: Long) {
        this.periodTime = periodTime
    }

    /**
     * Stops the loop first so a tick queued for the old data cannot advance the new adapter. A
     * fresh adapter is built on each call.
     */
    fun initData(data: ArrayList<String>) {
        stopLoop()
        mDataList = data

        mAdapter = BannerPagerAdapter()
        pager?.adapter = mAdapter

        initIndicatorLayout()
        // Clearing before adding keeps this view registered only once across repeated initData
        // calls.
        pager?.clearOnPageChangeListeners()
        pager?.addOnPageChangeListener(this)

        if (mAdapter?.count ?: 0 > 1) {
            startLoop()
        } else {
            stopLoop()
        }

        // The first page is reported here directly, as the interface promises for the first image.
        if (bannerItemChangeListener != null) {
            bannerItemChangeListener?.onItemShow(0)
        }
    }

    //初始化指示器
    private fun initIndicatorLayout() {
        indicatorLayout?.removeAllViews()
        if (mDataList != null) {
            val size = mDataList!!.size
            // Dots are only built for two or more images.
            if (size > 1) {
                for (i in 0 until size) {
                    val indicatorItem = View(indicatorLayout?.context)
                    val size = ScreenUtils.dip2px(indicatorLayout?.context, 5f)
                    val layoutParams = LinearLayout.LayoutParams(size, size)
                    layoutParams.marginStart = ScreenUtils.dip2px(indicatorLayout?.context, 4f)
                    layoutParams.marginEnd = ScreenUtils.dip2px(indicatorLayout?.context, 4f)
                    indicatorItem.layoutParams = layoutParams
                    indicatorItem.setBackgroundResource(R.drawable.home_page_feed_banner_indicator_bg)
                    // childCount before adding equals the loop index i, so the dot matching the
                    // pager's current item starts selected.
                    indicatorItem.isSelected = pager?.currentItem == indicatorLayout?.childCount
                    indicatorLayout?.addView(indicatorItem)
                }
            }
        }
    }

    fun setBannerItemClickedListener(bannerItemChangeListener: BannerItemChangeListener) {
        this.bannerItemChangeListener = bannerItemChangeListener
    }

    /**
     * Any queued tick is removed before posting, so at most one is pending and each call restarts
     * the full period. Does nothing for zero or one image.
     */
    fun startLoop() {
        if (mAdapter?.count ?: 0 > 1) {
            mHandler.removeCallbacksAndMessages(null)
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAY_NEXT, this.periodTime)
        }
    }

    fun stopLoop() {
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Each tick moves one page; the resulting onPageSelected calls startLoop, which queues the
     * next tick. If the next page would reach count, nothing moves and no new tick is queued, so
     * the chain ends.
     */
    val mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_WHAT_PLAY_NEXT) {
                if (pager != null && mAdapter != null) {
                    val newCurrentIndex = pager!!.currentItem + 1
                    if (newCurrentIndex < mAdapter!!.count) {
                        pager?.currentItem = pager!!.currentItem + 1
                    }
                }
            }
            return true
        }
    })

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops pending ticks so none fire after detach. Reattaching does not restart the loop; a
        // touch release or initData does.
        mHandler.removeCallbacksAndMessages(null)
    }

    inner class BannerPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * Zero or one image gives its real size, so a single image cannot be swiped or looped.
         */
        override fun getCount(): Int {
            val size = mDataList?.size ?: 0

            return if (size <= 1) size else PAGE_MAX_VALUE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Maps the pager position to a list index, e.g. position 7 with 3 URLs gives index 2.
            val i = position % (mDataList?.size
                    ?: throw NullPointerException())

            val url = mDataList?.get(i)
            val view = WubaDraweeView(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                val dip3 = ScreenUtils.dip2px(container.context, 3f)
                // Corners are rounded by 3dp.
                var params = RoundingParams.fromCornersRadius(dip3.toFloat())
                var hierarchy = GenericDraweeHierarchyBuilder(container.resources)
                        .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .setRoundingParams(params)
                        .build()
                setHierarchy(hierarchy)
                setImageURL(url)
                // Clicks report the list index i, not the pager position.
                setOnClickListener {
                    if (url != null) {
                        bannerItemChangeListener?.onItemClicked(i, this, url)
                    }
                }
            }

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // instantiateItem returns the view itself as the key, which is why isViewFromObject
            // compares by identity.
            container.removeView(obj as View)
        }

    }

    override fun onPageScrollStateChanged(p0: Int) {
    }

    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
    }

    /**
     * Restarting the timer here gives the full period after both manual swipes and automatic
     * moves.
     */
    override fun onPageSelected(position: Int) {
        startLoop()

        if (indicatorLayout != null) {
            // Dot index by modulo, e.g. position 8 with 3 dots selects dot 2.
            val currentPage = position % indicatorLayout!!.childCount
            for (i in 0 until indicatorLayout!!.childCount) {
                val indicatorItem = indicatorLayout!!.getChildAt(i)
                indicatorItem.isSelected = (currentPage == i)
            }

            bannerItemChangeListener?.onItemShow(currentPage)
        }
    }

    interface BannerItemChangeListener {
        /**
         * banner点击事件
         */
        fun onItemClicked(position: Int, view: View, url: String)

        /**
         * banner展示事件,第一张展示也会回调
         */
        fun onItemShow(position: Int)
    }
}
