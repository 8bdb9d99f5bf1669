/*
 * Watches a linear list's first visible position and reports the nearest section entity at or
 * above it to a subclass, which drives a sticky header overlay. Reports happen once at
 * construction and then only when the first visible position changes.
 */
package com.dortefen.cityselect.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnScrollListener extends RecyclerView.OnScrollListener {
    private StickySectionAdapter mStickySectionAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * The last position reported. It starts at 0, so the constructor reports for the top of the
     * list.
     */
    private int mPosition = 0;

    public OnScrollListener(StickySectionAdapter stickySectionAdapter, LinearLayoutManager layoutManager) {
        mStickySectionAdapter = stickySectionAdapter;
        linearLayoutManager = layoutManager;
        // Runs the subclass's override before the subclass constructor body has run, setting the
        // overlay's first state.
        updateStickyHeader(mPosition);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        // Scrolling within the same first row causes no report.
        if (mPosition == position) {
            return;
        }
        mPosition = position;
        updateStickyHeader(mPosition);
    }

    private void updateStickyHeader(int position) {
        if (position == 0) {
            // At the top, an adapter header occupying row 0 hides the overlay. Without a header, a
            // section at row 0 is shown stuck.
            if (!mStickySectionAdapter.hasHeader() && mStickySectionAdapter.isSection(position)) {
                updateStickyHeader(mStickySectionAdapter.getEntity(position), true);
            } else {
                updateStickyHeader(null, false);
            }
        } else {
            // Walk back to the nearest section above the first visible item
            while (position >= 0) {
                // For example, with first visible row 5 and sections at 0 and 3, section 3 is
                // reported. If no section is found, or the position is -1 for an empty list,
                // nothing is reported and the overlay keeps its previous state.
                if (mStickySectionAdapter.isSection(position)) {
                    updateStickyHeader(mStickySectionAdapter.getEntity(position), true);
                    break;
                }
                position -= 1;
            }
        }
    }

    /**
     * Called with true and the section entity to show the overlay, or with null and false to hide
     * it.
     */
    protected abstract void updateStickyHeader(ISectionEntity entity, boolean hasStickyHeader);
}
