/*
 * Presents an ordered list of sections as one flat RecyclerView list. Positions are mapped to a
 * section and a local position by summing item counts, and view types are indexes into the
 * registered holder classes, whose creators build the holders.
 */
package com.dortefen.car.carfilter.sidemore.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.car.carfilter.sidemore.creator.ViewHolderCreator;
import com.dortefen.car.carfilter.sidemore.section.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a list of sections one after another; the row kind is the registered holder class the
 * section names for the row, built by the creator registered for it.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    private List<Section> mSectionList = new ArrayList<>();
    private final List<Class<? extends RecyclerView.ViewHolder>> mHolderClasses = new ArrayList<>();
    private final List<ViewHolderCreator> mCreators = new ArrayList<>();

    public SectionAdapter(Context context) {
        mContext = context;
    }

    /**
     * Registering a class again swaps its creator but keeps its index, so view type numbers
     * already handed out stay valid.
     */
    public void register(Class<? extends RecyclerView.ViewHolder> holderClass, ViewHolderCreator creator) {
        int index = mHolderClasses.indexOf(holderClass);
        if (index >= 0) {
            mCreators.set(index, creator);
        } else {
            mHolderClasses.add(holderClass);
            mCreators.add(creator);
        }
    }

    public void setSectionList(List<Section> sectionList) {
        // The list is kept as given, not copied; null becomes an empty list, so the walks below
        // need no null check.
        mSectionList = sectionList == null ? new ArrayList<Section>() : sectionList;
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : mSectionList) {
            count += section.getItemCount();
        }
        return count;
    }

    /**
     * Sections with 1, 3 and 1 items give 5 rows, and position 2 falls in the second section at
     * local position 1. A section naming an unregistered holder class, or a position past the end,
     * throws.
     */
    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Section section : mSectionList) {
            int count = section.getItemCount();
            if (position < start + count) {
                int type = mHolderClasses.indexOf(section.getItemViewHolderClass(position - start));
                if (type < 0) {
                    throw new IllegalStateException("no creator registered for " + section.getItemViewHolderClass(position - start));
                }
                return type;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mCreators.get(viewType).create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same walk as getItemViewType; a position past the end binds nothing.
        int start = 0;
        for (Section section : mSectionList) {
            int count = section.getItemCount();
            if (position < start + count) {
                section.onBindViewHolder(holder, position - start);
                return;
            }
            start += count;
        }
    }
}
