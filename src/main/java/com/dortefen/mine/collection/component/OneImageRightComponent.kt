/*
 * Follows the same pattern as the left-image component, but for one image on the right: it
 * inflates collection_item_one_image_right into a OneImageRightViewHolder and lets the holder bind
 * each item.
 */
package com.dortefen.mine.collection.component

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.CollectionMVPContract
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.viewholder.AbsCollectionViewHolder
import com.dortefen.mine.collection.viewholder.OneImageRightViewHolder

class OneImageRightComponent:AbsCollectionComponent<OneImageRightViewHolder, CollectionBaseItemBean>() {
    override fun initViewHolder(
        view: CollectionMVPContract.IView,
        parent: ViewGroup,
        viewType: Int
    ): OneImageRightViewHolder {
       // Passing false for attachToRoot leaves adding the row to the RecyclerView.
       return OneImageRightViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(
            R.layout.collection_item_one_image_right, parent, false))
    }

    override fun onBindViewHolder(
        view: CollectionMVPContract.IView,
        itemBean: CollectionBaseItemBean?,
        holder: AbsCollectionViewHolder<CollectionBaseItemBean>,
        position: Int
    ) {
        // The binding position comes from holder.adapterPosition, not from the position argument.
        holder.onBindView(itemBean, holder.adapterPosition)
    }
}
