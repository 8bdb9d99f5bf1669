/*
 * Base for the search list's view holders: the constructor stores the context, item view and
 * SearchContentListener, then calls onViewCreated for view lookup, and subclasses fill the row per
 * item in onBindView.
 */
package com.dortefen.search.viewholder

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class AbsSearchViewHolder<T : Any> : RecyclerView.ViewHolder {
    protected var view: View
    protected var context: Context
    protected var searchListener: SearchContentListener

    constructor(context: Context, view: View, searchListener: SearchContentListener) : super(view) {
        this.context = context
        this.view = view
        this.searchListener = searchListener
        onViewCreated(this.view)
    }

    abstract fun onViewCreated(view: View)

    abstract fun onBindView(bean: T, position: Int)

    abstract fun onViewRecycled()
}
