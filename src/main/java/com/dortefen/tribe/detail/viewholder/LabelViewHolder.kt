/*
 * Caches the title TextView and label LinearLayout of an item view; each is null when itemView is
 * null or lacks that id.
 */
package com.dortefen.tribe.detail.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.tribe.R

class LabelViewHolder(itemView: View?) : DetailBaseViewHolder(itemView) {

    val tvTitle: TextView? = itemView?.findViewById(R.id.tv_title)

    val llLabelList: LinearLayout? = itemView?.findViewById(R.id.ll_label_list)

}
