/*
 * Shows each card entry's name in a row and reorders the backing list in place as rows are
 * dragged.
 */
package com.dortefen.home.tab.ctrl.personal.user.cardmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.mainframe.R

import java.util.Collections

/**
 * This is the activity's own list object, so the swaps made here are exactly what the finish
 * button saves.
 */
class CardManagerAdapter(
    /**
     * 所有的item内容，主要操作这个List
     */
    private var bussinessList: ArrayList<CardItemBean>,
) : RecyclerView.Adapter<CardManagerAdapter.ItemTouchViewHolder>(), CardItemTouchHelperCallBack.ItemMoveListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemTouchViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ItemTouchViewHolder(layoutInflater.inflate(R.layout.card_manager_item, parent, false))
    }

    override fun onBindViewHolder(holder: ItemTouchViewHolder, position: Int) {
        holder.titleTv.text = bussinessList[position].businessName
    }

    override fun getItemCount(): Int {
        return bussinessList.size
    }

    /**
     * Swaps the two entries, then tells RecyclerView the row moved. A single call from 1 to 3
     * swaps only positions 1 and 3 and leaves 2 in place. It always returns true, so every move is
     * accepted.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(bussinessList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)

        return true
    }

    class ItemTouchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleTv: TextView

        init {
            titleTv = itemView.findViewById(R.id.tv_bussiness)
        }
    }

}
