/*
 * RecyclerView adapter for the discovery page. Each SearchCommonBean's showstyle string picks the
 * holder type. An optional top-list row sits after all beans. getItemViewType maps positions to
 * the constants below, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the holder back to bind either a bean or the top lists. Whether the extra row exists depends on
 * showTopList, which only upadteTopList changes.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.car.R
import com.dortefen.car.search.bean.SearchCommonBean
import com.dortefen.car.search.toptic.AbstractTemplateBean
import com.dortefen.car.search.toptic.TopItemBean

import java.util.ArrayList

class SearchDiscoverAdapter(
    var context: Context,
    private val searchData: ArrayList<SearchCommonBean>,
    var searchClickListener: SearchContentListener
) : RecyclerView.Adapter<AbsSearchViewHolder<*>>() {

    companion object {
        const val MARKET = 0
        const val HISTORY = 1
        const val SEARCHNEARBY = 2
        const val SEARCHCOMMON = 3
        const val SEARCH_TOP_LIST = 4
    }

    private var topLists: List<TopItemBean<AbstractTemplateBean>> = ArrayList()
    private var showTopList = false

    /**
     * 更新顶部列表
     */
    fun upadteTopList(data: List<TopItemBean<AbstractTemplateBean>>) {
        // The top row is shown only when the first entry's templateData has a size above zero.
        // topLists is left unchanged when hiding. This method does not call any notify method
        // itself.
        if (data.isNotEmpty() && data[0].templateData.size() > 0) {
            //显示顶部列表
            topLists = data
            showTopList = true
        } else {
            showTopList = false
            searchClickListener.boardHide()
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsSearchViewHolder<*> {
        return when (viewType) {
            MARKET -> {
                val itemView =
                    LayoutInflater.from(context).inflate(R.layout.car_search_item_mark, parent, false)
                MarkViewHolder(context, itemView, searchClickListener)
            }
            HISTORY -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.car_search_item_history, parent, false)
                HistoryViewHolder(context, itemView, searchClickListener)
            }
            SEARCHNEARBY -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.car_search_item_nearshop, parent, false)
                NearbyViewHolder(context, itemView, searchClickListener)
            }
            SEARCHCOMMON -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.car_search_item_common, parent, false)
                SearchCommonViewHolder(context, itemView, searchClickListener)
            }
            SEARCH_TOP_LIST-> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.car_search_item_top_list, parent, false)
                SearchTopViewHolder(context, itemView, searchClickListener)
            }
            else -> {
                val itemView =
                    LayoutInflater.from(context).inflate(R.layout.car_search_item_default, parent, false)
                DefaultViewHolder(context, itemView, searchClickListener)
            }
        }
    }


    override fun getItemCount(): Int {
        // The top list adds one row after the beans. For example, 3 beans plus the top list give 4
        // rows.
        return if (showTopList) searchData.size + 1 else searchData.size
    }

    override fun onBindViewHolder(holder: AbsSearchViewHolder<*>, position: Int) {
        when (getItemViewType(position)) {
            MARKET -> {
                val viewHolder = holder as MarkViewHolder
                viewHolder.onBindView(searchData[position], position)
            }
            HISTORY -> {
                val viewHolder = holder as HistoryViewHolder
                viewHolder.onBindView(searchData[position], position)
            }
            SEARCHNEARBY -> {
                val viewHolder = holder as NearbyViewHolder
                viewHolder.onBindView(searchData[position], position)
            }
            SEARCHCOMMON -> {
                val viewHolder = holder as SearchCommonViewHolder
                viewHolder.onBindView(searchData[position], position)
            }
            SEARCH_TOP_LIST -> {
                val viewHolder = holder as SearchTopViewHolder
                // The whole topLists goes to one holder, so the position passed is fixed at 0.
                viewHolder.onBindView(topLists,0)
            }
        }
    }

    override fun onViewRecycled(holder: AbsSearchViewHolder<*>) {

        super.onViewRecycled(holder)
        // Passes recycling on to the holder's own cleanup.
        holder.onViewRecycled()
    }

    override fun getItemViewType(position: Int): Int {
        // The top-list row sits at index searchData.size. In the example of 3 beans, position 3
        // returns SEARCH_TOP_LIST and no bean is read.
        if (showTopList && position == searchData.size) {
            return SEARCH_TOP_LIST
        }
        return when (searchData[position].showstyle) {
            "MARKET" -> MARKET
            "HISTORY" -> HISTORY
            "HORIZONTAL" -> SEARCHNEARBY
            "MULTIPLE" -> SEARCHCOMMON
            else -> -1
        }
    }
}
