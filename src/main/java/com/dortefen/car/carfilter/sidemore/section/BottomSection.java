package com.dortefen.car.carfilter.sidemore.section;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.carfilter.sidemore.action.ActionListener;
import com.dortefen.car.carfilter.sidemore.holder.DividerViewHolder;

/**
 * The closing blank row of the side "more" list, so the last options clear the bottom buttons.
 */
public class BottomSection extends Section {

    public BottomSection(ActionListener actionListener) {
        super(actionListener);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public Class<? extends RecyclerView.ViewHolder> getItemViewHolderClass(int position) {
        return DividerViewHolder.class;
    }
}
