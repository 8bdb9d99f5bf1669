package com.dortefen.home.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.home.viewholder.ivh.IVH;

/**
 * A row of the home discover list: finds its views once when made, then binds a module's data.
 */
public abstract class HomeBaseVH<T extends IVH> extends RecyclerView.ViewHolder {

    public HomeBaseVH(View itemView) {
        super(itemView);
        onCreateView(itemView);
    }

    public abstract void onCreateView(View itemView);

    public abstract void bindData(T ivh, int position);
}
