/*
 * Creates the view holder for items shown with one image on the left, inflated from
 * collection_item_one_image_left, and delegates binding to that holder.
 */
package com.dortefen.mine.collection.component

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.CollectionMVPContract
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.viewholder.AbsCollectionViewHolder
import com.dortefen.mine.collection.viewholder.OneImageLeftViewHolder

class OneImageLeftComponent :AbsCollectionComponent<OneImageLeftViewHolder, CollectionBaseItemBean>(){
    override fun initViewHolder(
        view: CollectionMVPContract.IView,
        parent: ViewGroup,
        viewType: Int
    ): OneImageLeftViewHolder {
        // Inflated without attaching to parent, so the list attaches the row later while parent
        // provides the context and layout params.
        return OneImageLeftViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(
            R.layout.collection_item_one_image_left, parent, false))
    }

    override fun onBindViewHolder(
        view: CollectionMVPContract.IView,
        itemBean: CollectionBaseItemBean?,
        holder: AbsCollectionViewHolder<CollectionBaseItemBean>,
        position: Int
    ) {
        // The holder's own adapterPosition is passed to onBindView, not the position parameter.
        holder.onBindView(itemBean, holder.adapterPosition)
    }
}
