/*
 * Shows a two-column feed by turning each bean's string type into an integer view type and
 * building the matching view holder for that type. getFeedItemViewType and getViewHolder must
 * agree: every constant returned by the first has a branch in the second, and any unmatched type
 * falls to 0. Each holder inflates its own staggered item layout and gets either the whole tab
 * config or only its key. Most holders also get the adapter as their data-changed listener. The
 * bean list is shared with the caller, so remove changes the caller's list as well.
 */
package com.dortefen.homepage.feed.staggered

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortefen.commons.WubaSettingCommon
import com.dortefen.homepage.data.bean.FeedEmptyBean
import com.dortefen.homepage.data.bean.FeedItemBaseBean
import com.dortefen.homepage.data.bean.HomePageControllerTabBean
import com.dortefen.homepage.feed.AbsFeedAdapter
import com.dortefen.homepage.feed.AbstractViewHolder
import com.dortefen.homepage.feed.viewholder.staggered.BusinessStaggeredNoPicViewHolder
import com.dortefen.homepage.feed.viewholder.staggered.BusinessStaggeredOnePicViewHolder
import com.dortefen.homepage.feed.viewholder.staggered.CateringStaggeredViewHolder
import com.dortefen.homepage.feed.viewholder.staggered.HotpostStaggeredNewsViewHolder
import com.dortefen.homepage.feed.viewholder.staggered.HotpostStaggeredViewHolder
import com.dortefen.homepage.feed.viewholder.staggered.LiveStaggeredViewHolder
import com.dortefen.homepage.feed.viewholder.staggered.TribeVideoStaggeredViewHolder
import com.dortefen.mainframe.R

/**
 * The list is kept as the same reference the caller passed in, not a copy, so removals here are
 * visible to whoever owns it and outside changes show up in the counts here.
 */
class StaggeredFeedAdapter(
    context: Context,
    private val mFeedBeanList: java.util.ArrayList<FeedItemBaseBean>,
    private val mTabConfig: HomePageControllerTabBean.Tab
) : AbsFeedAdapter<FeedItemBaseBean, Void, String, FeedEmptyBean>(context), AbstractViewHolder.OnDataChangedListener {
    /**
     * Kept for inflating item layouts; only the one-picture holder inflates from parent.context
     * instead.
     */
    private val mContext: Context = context

    override fun getFeedItemCount(): Int {
        return mFeedBeanList.size
    }

    override fun getFeedItem(position: Int): FeedItemBaseBean {
        return mFeedBeanList[position]
    }

    /**
     * Matching is exact and case-sensitive: "hotpost" gives HOTPOST_PO (6) and "hotpost_news"
     * gives HOTPOST_NEWS (5). Any other string gives 0, which no constant uses, so getViewHolder
     * takes its fallback branch.
     */
    override fun getFeedItemViewType(position: Int): Int {
        val bean = mFeedBeanList[position]
        val type = bean.type
        return when (type) { // 双列
            "business_nopic" -> BUSINESS_NO_PIC
            "business_onepic" -> BUSINESS_ONE_PIC
            "tribe" -> TRIBE
            "live" -> LIVE
            "hotpost_news" -> HOTPOST_NEWS
            "hotpost" -> HOTPOST_PO
            "catering" -> CATERING
            else -> 0
        }
    }

    /**
     * The else branch only runs for view type 0, the value getFeedItemViewType returns for an
     * unknown bean type.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<*> {
        return when (viewType) {
            BUSINESS_NO_PIC -> getBusinessNoPicViewHolder(parent)
            BUSINESS_ONE_PIC -> getBusinessOnePicViewHolder(parent)
            TRIBE -> getTribeViewHolder(parent)
            LIVE -> getLiveViewHolder(parent)
            HOTPOST_NEWS -> getHotpostNewsViewHolder(parent)
            HOTPOST_PO -> getHotpostPoViewHolder(parent)
            CATERING -> getCateringViewHolder(parent)
            else -> {
                if (!WubaSettingCommon.IS_RELEASE_PACKAGE) {
                    // 测试包崩
                    throw RuntimeException("ViewHolder不存在 viewType = $viewType")
                }
                // 正式包返回默认viewHolder
                getDefaultViewHolder(parent)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; parent is still
     * passed so the layout root's layout params are resolved.
     */
    private fun getBusinessNoPicViewHolder(parent: ViewGroup): BusinessStaggeredNoPicViewHolder {
        return BusinessStaggeredNoPicViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.home_page_feed_staggered_nopic_item, parent, false),
            mTabConfig, this
        )
    }

    private fun getBusinessOnePicViewHolder(parent: ViewGroup): BusinessStaggeredOnePicViewHolder {
        return BusinessStaggeredOnePicViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.home_page_feed_staggered_onepic_item, parent, false),
            mTabConfig, this
        )
    }

    /**
     * The tribe, hotpost and hotpost-news holders receive only the tab key plus the adapter as
     * listener, while the business and catering holders receive the whole tab config.
     */
    private fun getTribeViewHolder(parent: ViewGroup): TribeVideoStaggeredViewHolder {
        val itemView: View = LayoutInflater.from(mContext)
            .inflate(R.layout.home_page_feed_staggered_video_item, parent, false)
        return TribeVideoStaggeredViewHolder(mContext, itemView, this, mTabConfig.key)
    }

    /**
     * Unlike the other holders, the live holder is given no data-changed listener.
     */
    private fun getLiveViewHolder(parent: ViewGroup): LiveStaggeredViewHolder {
        return LiveStaggeredViewHolder(
            mContext,
            LayoutInflater.from(mContext)
                .inflate(R.layout.home_page_feed_staggered_live_item, parent, false),
            mTabConfig.key
        )
    }

    private fun getHotpostNewsViewHolder(parent: ViewGroup): HotpostStaggeredNewsViewHolder {
        return HotpostStaggeredNewsViewHolder(mContext,
            LayoutInflater.from(mContext)
            .inflate(R.layout.home_page_feed_staggered_hotpost_news_item, parent, false), this, mTabConfig.key)
    }

    private fun getHotpostPoViewHolder(parent: ViewGroup): HotpostStaggeredViewHolder {
        return HotpostStaggeredViewHolder(
            mContext,
            LayoutInflater.from(mContext)
                .inflate(R.layout.home_page_feed_staggered_hotpost_item, parent, false),
            this,
            mTabConfig.key
        )
    }

    private fun getCateringViewHolder(parent: ViewGroup): CateringStaggeredViewHolder {
        return CateringStaggeredViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.home_page_feed_staggered_catering_item, parent, false),
            mTabConfig, this
        )
    }

    /**
     * A position at or past the end is ignored, so a stale or repeated remove request does
     * nothing.
     */
    override fun remove(position: Int) {
        if (position >= mFeedBeanList.size) {
            return
        }
        mFeedBeanList.removeAt(position)
        notifyItemRemoved(position)
        // Example: 5 items, remove position 1 gives size 4 and diff = 4 - 1 = 3, so positions
        // 1 to 3 are notified as changed after the removal.
        val diff = mFeedBeanList.size - position
        // diff is 0 when the last item was removed: with 5 items, removing position 4 leaves size
        // 4 and diff 4 - 4 = 0, so no range change is sent.
        if (diff > 0) {
            notifyItemRangeChanged(position, diff)
        }
    }

    /**
     * View-type ids used by both getFeedItemViewType and getViewHolder; 0 is left free for unknown
     * types.
     */
    companion object {
        const val BUSINESS_NO_PIC = 1
        const val BUSINESS_ONE_PIC = 2
        const val TRIBE = 3
        const val LIVE = 4
        const val HOTPOST_NEWS = 5
        const val HOTPOST_PO = 6
        const val CATERING = 12
    }
}
