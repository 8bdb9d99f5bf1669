/*
 * Defines the shared base for collection list rows. Subclasses bind a CollectionBaseItemBean to
 * their views and pass user actions on through CollectionCallback, and the owner assigns adapter
 * and callbacks after construction.
 */
package com.dortefen.mine.collection.viewholder

import android.content.Context
import android.view.View

import com.dortefen.mine.collection.adapter.CollectionFeedAdapter
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.view.AccurateShowViewHolder

abstract class AbsCollectionViewHolder<out T : CollectionBaseItemBean>(context: Context, itemView: View) : AccurateShowViewHolder(itemView) {
    var adapter: CollectionFeedAdapter? = null
    var callbacks: CollectionCallback? = null

    init {
        // This runs from the base constructor, before any subclass property initializers, so an
        // override must not read subclass fields.
        onViewCreated(itemView)
    }

    abstract fun onViewCreated(view: View):Unit
    abstract fun onViewRecycled():Unit
    abstract fun onBindView(bean: @UnsafeVariance T?, position: Int)

    interface CollectionCallback {
        fun onTouch(bean: CollectionBaseItemBean?, position: Int): Boolean
        fun onItemClick(bean: CollectionBaseItemBean?, position: Int)
        fun onDelete(bean: CollectionBaseItemBean?, position: Int)
        fun onShare(bean: CollectionBaseItemBean?, position: Int)
        fun refreshItem(bean: CollectionBaseItemBean?, position: Int)
    }
}
