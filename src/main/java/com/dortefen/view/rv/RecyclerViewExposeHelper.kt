/*
 * Reports RecyclerView items that are on screen far enough to count as seen.
 * setupRecyclerItemExpose attaches a scroll listener that runs setupCurrentRecyclerItemExpose when
 * scrolling stops, and on every scroll event as well when exposeScrolling is set; the scan can
 * also be called directly, for example after the first layout. A scan gets the first and last
 * visible adapter positions from the layout manager, looks up each item view in that range and
 * passes it to isItemViewVisible, which measures its on-screen part against the chosen strategy.
 * Nothing remembers what was already reported, so an item that stays visible is reported again on
 * each later scan.
 */
package com.dortefen.view.rv

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dortefen.commons.log.LOGGER

/**
 * 封装一个专门针对 [RecyclerView] 曝光帮助类, 提供一些 util 方法达到埋点曝光效果
 */
class RecyclerViewExposeHelper {

    companion object {

        /**
         * Strategy: an item counts once at least 1 pixel of it is on screen along the scroll axis.
         */
        const val STRATEGY_1PX = 1;

        /**
         * Strategy: the whole measured height, or width for horizontal lists, must be on screen.
         */
        const val STRATEGY_COMPLETE = 2;

        /**
         * Strategy: the share of the measured size given by percent must be on screen.
         */
        const val STRATEGY_PERCENT = 3;

        /**
         * Uses the 1px strategy, which ignores percent, so 0f is passed.
         */
        fun setupRecyclerItemExpose(recyclerView: RecyclerView?, exposeScrolling: Boolean, listener: OnItemExposeListener?) {
            setupRecyclerItemExpose(recyclerView, exposeScrolling, STRATEGY_1PX, 0f, listener)
        }

        fun setupRecyclerItemExpose(recyclerView: RecyclerView?, exposeScrolling: Boolean, type: Int,
                                          percent: Float, listener: OnItemExposeListener?) {
            // Nothing is attached when the list or the listener is null, or when the list is not
            // VISIBLE at setup time; a list made visible later gets no listener from this call.
            if (recyclerView == null || recyclerView.visibility != View.VISIBLE || listener == null) return
            // Each call adds another listener, so calling this twice on the same list reports
            // every visible item twice per scan.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    // A scan always runs when scrolling settles, so with exposeScrolling false
                    // items are reported only at rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        setupCurrentRecyclerItemExpose(rv, type, percent, listener)
                    } else {
                        if (exposeScrolling) {
                            setupCurrentRecyclerItemExpose(rv, type, percent, listener)
                        }
                    }
                }

                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    if (exposeScrolling) {
                        setupCurrentRecyclerItemExpose(rv, type, percent, listener)
                    }
                }
            })
        }

        fun setupCurrentRecyclerItemExpose(recyclerView: RecyclerView?, listener: OnItemExposeListener?) {
            setupCurrentRecyclerItemExpose(recyclerView, STRATEGY_1PX, 0f, listener)
        }

        fun setupCurrentRecyclerItemExpose(recyclerView: RecyclerView?, type: Int, percent: Float, listener: OnItemExposeListener?) {
            if (recyclerView == null || recyclerView.visibility != View.VISIBLE) return
            val rvRect = Rect()
            // getGlobalVisibleRect returns false when no part of the list is on screen, and then
            // nothing is reported.
            if (!recyclerView.getGlobalVisibleRect(rvRect)) return
            if (listener == null) return
            try {
                val range: IntArray
                var orientation = -1
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    range = findRangeLinear(layoutManager)
                    orientation = layoutManager.orientation
                } else if (layoutManager is GridLayoutManager) {
                    range = findRangeGrid(layoutManager)
                    orientation = layoutManager.orientation
                } else if (layoutManager is StaggeredGridLayoutManager) {
                    range = findRangeStaggeredGrid(layoutManager)
                    orientation = layoutManager.orientation
                } else {
                    // Any other layout manager gives the range [0, 0] with orientation -1, so only
                    // position 0 is checked, and against its width.
                    range = IntArray(2)
                }
                if (range.size < 2) return
                val rangBound = range[1]
                var firstVisibleIndex = range[0]
                // Walks first to last inclusive: a range [3, 5] checks positions 3, 4 and 5, and
                // the listener receives these adapter positions.
                if (firstVisibleIndex <= rangBound) {
                    while (true) {
                        val children = layoutManager?.findViewByPosition(firstVisibleIndex)
                        if (isItemViewVisible(children, orientation, type, percent)) {
                            listener.onItemViewVisible(firstVisibleIndex)
                        }
                        if (firstVisibleIndex == rangBound) break
                        firstVisibleIndex++
                    }
                }
            } catch (exception: Exception) {
                // An exception from the layout manager or the listener is logged and ends this
                // scan, so later positions in the range are skipped.
                LOGGER.e(exception)
            }
        }

        /**
         * Returns the holder only when the position is inside the adapter and its view is
         * currently attached, otherwise null. The cast to T is unchecked, so T must match the
         * holder type the adapter creates for that position.
         */
        fun <T : RecyclerView.ViewHolder> findViewHolderByPosition(recyclerView: RecyclerView?, position: Int): T? {
            if (recyclerView == null) {
                return null
            }
            val adapter = recyclerView.adapter
                    ?: return null
            if (adapter.itemCount == 0) {
                return null
            }
            if (position < 0 || position > adapter.itemCount - 1) {
                return null
            }
            val viewHolder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder != null) {
                return viewHolder as T
            }
            return null
        }

        /**
         * Compares the on-screen part of an item with a minimum size chosen by type: the height
         * for vertical lists, otherwise the width.
         */
        private fun isItemViewVisible(itemView: View?, orientation: Int, type: Int, percent: Float): Boolean {
            if (itemView == null || itemView.visibility != View.VISIBLE || !itemView.getGlobalVisibleRect(Rect())) {
                LOGGER.d("view is not visible")
                return false
            }
            val visibleRect = Rect()
            if (!itemView.getGlobalVisibleRect(visibleRect)) {
                return false
            }
            // An unknown type leaves both minimums at 0, so any item with some visible part
            // passes.
            var expectHeight = 0
            var expectWidth = 0
            when (type) {
                STRATEGY_1PX -> {
                    expectHeight = 1
                    expectWidth = 1
                }
                STRATEGY_PERCENT -> {
                    // Truncated to an int: a 250px tall item with percent 0.5 needs 125px visible.
                    expectHeight = (itemView.measuredHeight * percent).toInt()
                    expectWidth = (itemView.measuredWidth * percent).toInt()
                }
                STRATEGY_COMPLETE -> {
                    expectHeight = itemView.measuredHeight
                    expectWidth = itemView.measuredWidth
                }
            }
            return if (orientation == OrientationHelper.VERTICAL) {
                visibleRect.height() >= expectHeight
            } else {
                visibleRect.width() >= expectWidth
            }
        }

        private fun findRangeLinear(layoutManager: LinearLayoutManager): IntArray {
            return intArrayOf(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
        }

        private fun findRangeGrid(layoutManager: GridLayoutManager): IntArray {
            return intArrayOf(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
        }

        /**
         * Each span reports its own first and last visible item; the range takes the smallest
         * first and the largest last, so firsts [4, 2] and lasts [7, 9] give [2, 9].
         */
        private fun findRangeStaggeredGrid(layoutManager: StaggeredGridLayoutManager): IntArray {
            val startPositions = IntArray(layoutManager.spanCount)
            val endPositions = IntArray(layoutManager.spanCount)
            layoutManager.findFirstVisibleItemPositions(startPositions)
            layoutManager.findLastVisibleItemPositions(endPositions)
            var firstVisibleItemPosition = startPositions[0]
            for (startPosition in startPositions) {
                if (firstVisibleItemPosition > startPosition) {
                    firstVisibleItemPosition = startPosition
                }
            }
            var lastVisibleItemPosition = endPositions[0]
            for (lastPosition in endPositions) {
                if (lastVisibleItemPosition < lastPosition) {
                    lastVisibleItemPosition = lastPosition
                }
            }
            return intArrayOf(firstVisibleItemPosition, lastVisibleItemPosition)
        }
    }
}
