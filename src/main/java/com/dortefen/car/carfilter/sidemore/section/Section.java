package com.dortefen.car.carfilter.sidemore.section;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.carfilter.sidemore.action.ActionListener;

/**
 * A run of rows of the side "more" filter list. Positions handed to a section count from its own
 * first row.
 */
public abstract class Section {

    private ActionListener mActionListener;

    public Section(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public ActionListener getActionListener() {
        return mActionListener;
    }

    public abstract int getItemCount();

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * The holder class of the row at this position of the section.
     */
    public abstract Class<? extends RecyclerView.ViewHolder> getItemViewHolderClass(int position);
}
