/*
 * A load-more footer for SmartRefreshLayout. The constructor inflates a layout that holds a
 * loading view and a description text. The refresh layout then drives the loading animation
 * through the footer callbacks: it starts when the footer's animator begins or when the state
 * becomes Loading or LoadReleased, and stops in onFinish.
 */
package com.dortefen.mine.collection.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract
import com.dortefen.homepage.view.LoadingView
import com.dortefen.mainframe.R

class CollectionFooter : InternalAbstract, RefreshFooter {

    private lateinit var footView: LoadingView
    private lateinit var textView: TextView

    /**
     * Both shorter constructors delegate to the three-argument one, so inflation and view lookup
     * run once whichever constructor is used.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.guess_like_new_more, this, true)
        footView = findViewById(R.id.lv_loading)
        textView = findViewById(R.id.tv_desc)
        textView.visibility = View.VISIBLE
    }

    /**
     * Ignores the flag and returns false, so nothing in this footer changes when the layout
     * reports that there is no more data.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return false
    }

    override fun onFinish(
        refreshLayout: RefreshLayout,
        success: Boolean
    ): Int {
        footView.stopAnimation()
        // The layout uses the returned 500 as the delay, in milliseconds, before the footer
        // closes.
        return 500
    }

    override fun onStartAnimator(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
        footView.startAnimation()
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // Calling super first keeps the base class's state handling; the other states take no
        // action here.
        super.onStateChanged(refreshLayout, oldState, newState)
        when (newState) {
            RefreshState.Loading,
            RefreshState.LoadReleased
            -> footView.startAnimation()
            else -> {
            }
        }
    }

}
