/*
 * Caches the title TextView and WubaDraweeView picture of an ad item; each is null when itemView
 * is null or lacks that id.
 */
package com.dortefen.tribe.detail.viewholder

import android.view.View
import android.widget.TextView
import com.dortefen.tribe.R
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView

class PlanxADViewHolder(itemView: View?): DetailBaseViewHolder(itemView) {

    val tvTitle: TextView? = itemView?.findViewById(R.id.tvTitle)
    val ivPic: WubaDraweeView? = itemView?.findViewById(R.id.ivPic)

}
