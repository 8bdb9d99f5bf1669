/*
 * Hosts the feed in a two-column staggered grid and hands data loading to a presenter built from
 * the tab config. The RecyclerView is built once and reused whenever the view is recreated. Scroll
 * states pause or resume the image pipeline and post a floating-image state on the event bus.
 * Exposure logs are sent at most once per position, tracked in a SparseBooleanArray that is reset
 * only when the presenter reports the data cleared. Becoming visible triggers a refresh, and
 * load-more requests from the list are forwarded to the presenter.
 */
package com.dortefen.homepage.feed.staggered

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.homepage.data.bean.FeedItemBaseBean
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.FeedFragment
import com.dortefen.homepage.feed.FeedMVPContract
import com.dortefen.homepage.feed.FeedMVPPresenter
import com.dortefen.homepage.mvp.MVPFeedFragment
import com.dortefen.homepage.view.FeedRecyclerView
import com.dortefen.homepage.view.StaggeredSpaceDecoration
import com.dortefen.mainframe.R
import com.dortefen.rx.RxDataManager
import com.dortefen.utils.ScreenUtils
import com.dortefen.view.rv.OnItemExposeListener
import com.dortefen.view.rv.RecyclerViewExposeHelper

class StaggeredFeedFragment :
    MVPFeedFragment<FeedMVPContract.IView, FeedMVPContract.IPresenter<FeedItemBaseBean>>(), FeedMVPContract.IView,
    FeedRecyclerView.OnLoadMoreListener {

    /**
     * Survives view recreation; it is created only on the first onCreateView call.
     */
    private var mRecyclerView: FeedRecyclerView? = null

    /**
     * Maps a position to whether its exposure log was accepted; a position is only marked once its
     * holder reports success.
     */
    private val mExposeActionLogRecord = SparseBooleanArray()

    override fun createPresent(): FeedMVPContract.IPresenter<FeedItemBaseBean> {
        return FeedMVPPresenter(context, mTabConfig)
    }

    /**
     * Posting defers the scroll to the view's message queue, after the work already pending there.
     */
    override fun scrollToTop() {
        mRecyclerView?.post { mRecyclerView?.scrollToPositionV2(0) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Building only once keeps the layout manager, decoration and listeners from being added
        // again when the view is recreated.
        if (mRecyclerView == null) {
            mRecyclerView = inflater.inflate(R.layout.home_page_feed_fragment, container, false) as FeedRecyclerView
            mRecyclerView?.also {
                it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                // The 10dp gap is converted to pixels for the current screen density.
                it.addItemDecoration(StaggeredSpaceDecoration(ScreenUtils.dip2px(context, 10f)))
                it.setOnLoadMoreListener(this)
            }?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Every scroll state change posts a FloatImageState: true only when the list
                    // comes to rest, false while dragging or flinging.
                    var isFeedRefresh = false
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // 停住
                            if (FrescoWubaCore.getImagePipeline().isPaused) {
                                // 恢复开启线程 resume
                                FrescoWubaCore.getImagePipeline().resume()
                            }
                            isFeedRefresh = true
                        }
                        RecyclerView.SCROLL_STATE_DRAGGING ->                                 //拖动
                            if (FrescoWubaCore.getImagePipeline().isPaused) {
                                // 恢复开启线程 resume
                                FrescoWubaCore.getImagePipeline().resume()
                            }
                        // Image loading is paused only during a fling and resumes as soon as the
                        // user drags again or the list stops.
                        RecyclerView.SCROLL_STATE_SETTLING ->                                 //惯性滑动
                            if (!FrescoWubaCore.getImagePipeline().isPaused) {
                                // 暂停线程 pause
                                FrescoWubaCore.getImagePipeline().pause()
                            }
                    }
                    RxDataManager.getBus().post(FeedFragment.FloatImageState(isFeedRefresh))
                }
            })
            // Sends exposure logs for items as they become visible while scrolling.
            RecyclerViewExposeHelper.setupRecyclerItemExpose(mRecyclerView, true,object : OnItemExposeListener {
                override fun onItemViewVisible(position: Int) {
                    sendExposeActionLog(position)
                }
            })
        }
        // A reused RecyclerView may still be attached to the previous container, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        val viewParent = mRecyclerView?.parent as ViewGroup?
        viewParent?.removeView(mRecyclerView)
        return mRecyclerView
    }

    /**
     * If no holder is bound at that position, or the holder's log call returns false, nothing is
     * marked, so the position is tried again the next time it is exposed.
     */
    private fun sendExposeActionLog(position: Int) {
        if (mExposeActionLogRecord[position, false]) {
            return
        }
        val holder = RecyclerViewExposeHelper.findViewHolderByPosition(mRecyclerView, position) as AbstractViewHolder<FeedItemBaseBean>?
            ?: return
        if (holder.sendExposeActionLog(currentPresent().getItemByPosition(position))) {
            mExposeActionLogRecord.put(position, true)
        }
    }

    /**
     * Resumes the pipeline so that a pause left over from a fling does not carry on after the
     * fragment stops.
     */
    override fun onStop() {
        super.onStop()
        if (FrescoWubaCore.getImagePipeline().isPaused) {
            // 恢复开启线程 resume
            FrescoWubaCore.getImagePipeline().resume()
        }
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>?) {
         mRecyclerView?.adapter = adapter
    }

    /**
     * Reports the items already on screen, for cases where content changes without any scroll
     * event to trigger exposure.
     */
    private fun sendCurrentExposeItemActionLog() {
        RecyclerViewExposeHelper.setupCurrentRecyclerItemExpose(
            mRecyclerView,
            object : OnItemExposeListener {
            override fun onItemViewVisible(position: Int) {
                sendExposeActionLog(position)
            }
        })
    }

    override fun onNestedPageScrolled() {
        sendCurrentExposeItemActionLog()
    }

    override fun notifyDataRefresh() {
        sendCurrentExposeItemActionLog()
    }

    /**
     * Clearing the record lets the same positions be logged again once new data fills them.
     */
    override fun notifyDataCleared() {
        mExposeActionLogRecord.clear()
    }

    override fun isVisibleToUser(): Boolean {
        return userVisibleHint
    }

    /**
     * If currentPresent() throws a RuntimeException, the method returns without refreshing;
     * otherwise only a change to visible reloads data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        try {
            currentPresent()
        } catch (e: RuntimeException) {
            return
        }
        if (isVisibleToUser) {
            currentPresent().refreshData()
        }
    }

    /**
     * Called by FeedRecyclerView through the listener set in onCreateView.
     */
    override fun onLoadMore() {
        currentPresent().loadMoreData()
    }
}
