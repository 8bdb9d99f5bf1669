/*
 * Hands each RecyclerView attach-to-window event, after the base handling, to the holder's own
 * hook.
 */
package com.dortefen.view

import androidx.recyclerview.widget.RecyclerView

abstract class AccurateShowAdapter<VH : AccurateShowViewHolder> : RecyclerView.Adapter<VH>() {

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow()
    }
}
