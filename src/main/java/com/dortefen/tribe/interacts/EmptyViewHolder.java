/*
 * Empty-state row inflated from R.layout.empty_view; tapping anywhere on it posts a
 * RefreshTribeListEvent on RxDataManager's bus, and bound data is ignored.
 */
package com.dortefen.tribe.interacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.R;

public class EmptyViewHolder extends AbstractViewHolder<Void> implements View.OnClickListener {

    /**
     * Carries no data; subscribers react to its type alone.
     */
    public class RefreshTribeListEvent {

    }

    public EmptyViewHolder(Context context, ViewGroup viewGroup) {
        super(LayoutInflater.from(context).inflate(R.layout.empty_view, viewGroup, false));
    }

    @Override
    public void onViewCreated(View itemView) {
        // onViewCreated runs from the AbstractViewHolder constructor, so the click listener is set
        // as soon as the view is inflated.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onBindView(Void data, int position) {

    }

    @Override
    public void onClick(View v) {
        RxDataManager.getBus().post(new RefreshTribeListEvent());
    }
}
