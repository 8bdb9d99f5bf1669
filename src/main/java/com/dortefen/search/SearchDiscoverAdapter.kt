/*
 * Feeds a RecyclerView of search-discovery sections. Each SearchCommonBean is mapped by its
 * showstyle text to one of the view-type constants, and that constant picks both the layout and
 * view holder to create and the holder that receives the bean on bind. An optional top-list row is
 * appended after all beans once upadteTopList accepts data. That row is counted in getItemCount
 * and recognised in getItemViewType by its position alone. Clicks and the board-hide signal go to
 * the shared SearchContentListener.
 */
package com.dortefen.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mainframe.R
import com.dortefen.search.data.bean.SearchCommonBean
import com.dortefen.search.toplist.bean.AbstractTemplateBean
import com.dortefen.search.toplist.bean.TopItemBean
import com.dortefen.search.viewholder.AbsSearchViewHolder
import com.dortefen.search.viewholder.DefaultViewHolder
import com.dortefen.search.viewholder.HistoryViewHolder
import com.dortefen.search.viewholder.MarkViewHolder
import com.dortefen.search.viewholder.NearbyViewHolder
import com.dortefen.search.viewholder.SearchCommonViewHolder
import com.dortefen.search.viewholder.SearchContentListener
import com.dortefen.search.viewholder.SearchTopViewHolder

/**
 * Desc:搜索发现适配器
 */
class SearchDiscoverAdapter(var context: Context, private val searchData: ArrayList<SearchCommonBean>, var searchClickListener: SearchContentListener) : RecyclerView.Adapter<AbsSearchViewHolder<*>>() {

    /**
     * Handed whole to the top-list holder. It keeps the last accepted data even after showTopList
     * is cleared.
     */
    private var topLists: List<TopItemBean<AbstractTemplateBean>> = ArrayList()

    /**
     * When true, one extra row at index searchData.size holds the top list.
     */
    private var showTopList: Boolean = false
    /**
     * Accepts data only if it is non-empty and its first item has at least one template entry;
     * otherwise it hides the row and calls boardHide. For example, a list whose first item has
     * empty templateData is rejected even if later items have entries.
     */
    fun upadteTopList(data: List<TopItemBean<AbstractTemplateBean>>) {
        if (!data.isNullOrEmpty() && data[0].templateData.size > 0) {
            topLists = data
            showTopList = true
        } else {
            showTopList = false
            searchClickListener.boardHide()
        }
    }


    /**
     * Codes returned by getItemViewType. The value -1, used for a missing or unknown style, falls
     * to the else branch in both create and bind.
     */
    companion object {
        const val MARKET = 0
        const val HISTORY = 1
        const val SEARCHNEARBY = 2
        const val SEARCHCOMMON = 3
        const val SEARCH_TOP_LIST = 4
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsSearchViewHolder<*> {
        when (viewType) {
            MARKET -> {
                val marketView = LayoutInflater.from(context)
                        .inflate(R.layout.search_item_mark, parent, false)
                return MarkViewHolder(context, marketView, searchClickListener)
            }
            HISTORY -> {
                val historyView = LayoutInflater.from(context)
                        .inflate(R.layout.search_item_history, parent, false)
                return HistoryViewHolder(context, historyView, searchClickListener)
            }
            SEARCHNEARBY -> {
                val nearByView = LayoutInflater.from(context)
                        .inflate(R.layout.search_item_nearshop, parent, false)
                return NearbyViewHolder(context, nearByView, searchClickListener)
            }
            SEARCHCOMMON -> {
                val commonView = LayoutInflater.from(context)
                        .inflate(R.layout.search_item_common, parent, false)
                return SearchCommonViewHolder(context, commonView, searchClickListener)
            }
            SEARCH_TOP_LIST -> {
                val topView = LayoutInflater.from(context).inflate(R.layout.search_item_top_list, parent, false)
                return SearchTopViewHolder(context,topView,searchClickListener)
            }
            else -> {
                // Reached for -1 from getItemViewType, so rows with unrecognised styles still get
                // a holder, which onBindViewHolder then leaves unbound.
                val defaultView = LayoutInflater.from(context).inflate(R.layout.search_item_default, parent, false)
                return DefaultViewHolder(context, defaultView, searchClickListener)
            }
        }
    }

    override fun getItemCount(): Int {
        // With 3 beans and the top list shown, the count is 4 and position 3 is the top-list row.
        return searchData.size + if (showTopList) 1 else 0
    }

    override fun onBindViewHolder(holder: AbsSearchViewHolder<*>, position: Int) {
        // Each branch casts the holder to the class onCreateViewHolder built for the same code.
        // All branches except the top-list one look up the bean by adapter position.
        when (getItemViewType(position)) {
            MARKET -> {
                val markViewHolder = holder as MarkViewHolder
                val data = searchData[position]
                markViewHolder.onBindView(data, position)
            }
            HISTORY -> {
                val historyViewHolder = holder as HistoryViewHolder
                val data = searchData[position]
                historyViewHolder.onBindView(data, position)
            }
            SEARCHNEARBY -> {
                val nearbyViewHolder = holder as NearbyViewHolder
                val data = searchData[position]
                nearbyViewHolder.onBindView(data, position)
            }
            SEARCHCOMMON -> {
                val commonViewHolder = holder as SearchCommonViewHolder
                val data = searchData[position]
                commonViewHolder.onBindView(data, position)
            }
            SEARCH_TOP_LIST -> {
                val topHolder = holder as SearchTopViewHolder
                // The top-list row gets the whole list and position 0, not its adapter position.
                topHolder.onBindView(topLists, 0)
            }
            else -> {
            }
        }
    }

    override fun onViewRecycled(holder: AbsSearchViewHolder<*>) {
        super.onViewRecycled(holder)
        // Lets each holder release its own state when RecyclerView recycles it.
        holder.onViewRecycled()
    }

    override fun getItemViewType(position: Int): Int {
        // Checked before indexing searchData, because this position is one past its last index.
        if (showTopList && position == searchData.size) {
            return SEARCH_TOP_LIST
        }

        // A bean without a showstyle gets -1, the default type.
        val style = searchData[position].showstyle ?: return -1

        // Matching is exact and case-sensitive; for example, "horizontal" in lower case yields -1.
        when (style) {
            "MARKET" -> return MARKET
            "HISTORY" -> return HISTORY
            "HORIZONTAL" -> return SEARCHNEARBY
            "MULTIPLE" -> return SEARCHCOMMON
            else -> {
            }
        }
        return -1
    }
}
