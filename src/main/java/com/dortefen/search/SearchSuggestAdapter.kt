/*
 * Shows search suggestions as a single-type RecyclerView list: each SearchElementBean in
 * searchData gets the suggest layout and a SuggestViewHolder, which reports clicks to the shared
 * listener.
 */
package com.dortefen.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mainframe.R
import com.dortefen.search.data.bean.SearchElementBean
import com.dortefen.search.viewholder.AbsSearchViewHolder
import com.dortefen.search.viewholder.SearchContentListener
import com.dortefen.search.viewholder.SuggestViewHolder

/**
 * Desc:搜索suggest适配器
 */
class SearchSuggestAdapter(private val context: Context, private val searchData: ArrayList<SearchElementBean>, private val searchClickListener: SearchContentListener) : RecyclerView.Adapter<AbsSearchViewHolder<*>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsSearchViewHolder<*> {
        // No view type is overridden, so every row uses this one layout and holder.
        val view = LayoutInflater.from(context).inflate(R.layout.search_item_suggest, parent, false)
        return SuggestViewHolder(context, view, searchClickListener)
    }

    override fun getItemCount(): Int {
        return searchData.size
    }

    override fun onBindViewHolder(holder: AbsSearchViewHolder<*>, position: Int) {
        // The cast holds because onCreateViewHolder only builds SuggestViewHolder.
        val suggestHolder = holder as SuggestViewHolder
        val data = searchData[position]
        suggestHolder.onBindView(data, position)
    }

    override fun onViewRecycled(holder: AbsSearchViewHolder<*>) {
        super.onViewRecycled(holder)
        // Passes recycling on so the holder can release its own state.
        holder.onViewRecycled()
    }
}
