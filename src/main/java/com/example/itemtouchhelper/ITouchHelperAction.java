package com.example.itemtouchhelper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What an adapter does when its rows are dragged or swiped through an ItemTouchHelper callback:
 * keep a row's state when the gesture ends, move a row, remove a row.
 */
public interface ITouchHelperAction {

    void onSaveItemStatus(RecyclerView.ViewHolder viewHolder);

    void onItemMove(int fromPosition, int toPosition);

    void onItemRemove(int position);
}
