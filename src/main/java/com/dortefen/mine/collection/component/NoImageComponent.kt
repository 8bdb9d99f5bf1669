/*
 * Builds a NoImageViewHolder from the collection_item_no_image layout and binds items by handing
 * them to the holder.
 */
package com.dortefen.mine.collection.component

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortefen.mainframe.R
import com.dortefen.mine.collection.CollectionMVPContract
import com.dortefen.mine.collection.model.CollectionBaseItemBean
import com.dortefen.mine.collection.viewholder.AbsCollectionViewHolder
import com.dortefen.mine.collection.viewholder.NoImageViewHolder

class NoImageComponent : AbsCollectionComponent<NoImageViewHolder,CollectionBaseItemBean>() {
    override fun initViewHolder(view: CollectionMVPContract.IView, parent: ViewGroup, viewType: Int): NoImageViewHolder {
       // attachToRoot is false because the RecyclerView adds the view itself; parent only supplies
       // the context and layout params.
       return NoImageViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(
            R.layout.collection_item_no_image, parent, false))
    }

    override fun onBindViewHolder(
        view: CollectionMVPContract.IView,
        itemBean: CollectionBaseItemBean?,
        holder: AbsCollectionViewHolder<CollectionBaseItemBean>,
        position: Int
    ) {
        // Passes holder.adapterPosition to onBindView rather than the position argument.
        holder.onBindView(itemBean, holder.adapterPosition)
    }
}
