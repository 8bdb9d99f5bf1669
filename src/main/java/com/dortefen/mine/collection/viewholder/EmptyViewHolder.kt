/*
 * Provides a row holder whose creation, binding and recycling all do nothing, so its view stays
 * exactly as it was inflated.
 */
package com.dortefen.mine.collection.viewholder

import android.content.Context
import android.view.View

import com.dortefen.mine.collection.model.CollectionBaseItemBean

class EmptyViewHolder(context: Context, itemView: View) : AbsCollectionViewHolder<CollectionBaseItemBean>(context, itemView) {

    override fun onViewCreated(view: View) {
    }

    override fun onBindView(bean: CollectionBaseItemBean?, position: Int) {
    }

    override fun onViewRecycled() {
    }
}
