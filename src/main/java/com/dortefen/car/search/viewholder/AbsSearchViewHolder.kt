/*
 * Base class for the search-list view holders. It binds a bean of type T at a position, reports
 * taps through a shared listener, and calls onViewCreated during construction.
 */
package com.dortefen.car.search.viewholder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class AbsSearchViewHolder<T>(
    protected var context: Context,
    protected var view: View,
    protected var searchListener: SearchContentListener
) : RecyclerView.ViewHolder(view) {
    init {
        onViewCreated(view)
    }

    abstract fun onViewCreated(view: View)

    abstract fun onBindView(bean: T, position: Int)

    abstract fun onViewRecycled()
}
