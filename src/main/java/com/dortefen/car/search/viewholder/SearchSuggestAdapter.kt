/*
 * Adapter for the suggestion list. Every row uses the single suggest layout and a
 * SuggestViewHolder, so no view type is needed. Each position binds the matching
 * SearchElementBean. The list is held by reference, so its size gives the row count.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.car.R
import com.dortefen.car.search.bean.SearchElementBean

import java.util.ArrayList

class SearchSuggestAdapter(
    private val context: Context,
    private val searchData: ArrayList<SearchElementBean>,
    private val  searchClickListener: SearchContentListener
) : RecyclerView.Adapter<AbsSearchViewHolder<*>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsSearchViewHolder<*> {
        val itemView = LayoutInflater.from(context).inflate(R.layout.car_search_item_suggest, parent, false)
        return SuggestViewHolder(context, itemView,searchClickListener)
    }

    override fun getItemCount(): Int {
        return searchData.size
    }

    override fun onBindViewHolder(holder: AbsSearchViewHolder<*>, position: Int) {
        // The cast is valid because onCreateViewHolder only ever builds SuggestViewHolder.
        val viewHolder = holder as SuggestViewHolder
        viewHolder.onBindView(searchData[position], position)
    }

    override fun onViewRecycled(holder: AbsSearchViewHolder<*>) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

}
