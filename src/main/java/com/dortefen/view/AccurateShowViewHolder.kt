/*
 * Base holder with an overridable no-op hook that runs when its view attaches.
 */
package com.dortefen.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class AccurateShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun onViewAttachedToWindow() {}
}
