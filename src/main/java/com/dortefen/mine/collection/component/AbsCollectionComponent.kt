/*
 * Base for collection list components, each of which builds one kind of view holder and binds item
 * beans through it. onCreateViewHolder stores the new holder in mViewHolder, so later
 * setClickCallbacks and setAdapter calls reach only the most recently created holder, and do
 * nothing before the first one.
 */
package com.dortefen.mine.collection.component

import android.view.ViewGroup
import com.dortefen.mine.collection.CollectionMVPContract
import com.dortefen.mine.collection.adapter.CollectionFeedAdapter
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.viewholder.AbsCollectionViewHolder

abstract class AbsCollectionComponent<T : AbsCollectionViewHolder<S>, S : CollectionBaseItemBean> {

    abstract fun onBindViewHolder(
        view: CollectionMVPContract.IView, itemBean: S?,
        holder: AbsCollectionViewHolder<S>, position: Int
    )

    /**
     * Null until onCreateViewHolder runs, and replaced on every create.
     */
    private var mViewHolder: T? = null

    fun onViewRecycled(holder: T) {
        holder.onViewRecycled()
    }

    fun onCreateViewHolder(view: CollectionMVPContract.IView, parent: ViewGroup, viewType: Int): T? {
        mViewHolder = initViewHolder(view, parent, viewType)
        return mViewHolder
    }

    fun setClickCallbacks(callbacks: AbsCollectionViewHolder.CollectionCallback?) {
        mViewHolder?.callbacks = callbacks
    }

    fun setAdapter(accurateShowAdapter: CollectionFeedAdapter) {
        mViewHolder?.adapter = accurateShowAdapter
    }

    abstract fun initViewHolder(view: CollectionMVPContract.IView, parent: ViewGroup,
                                viewType: Int): T

}
