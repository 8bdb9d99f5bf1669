/*
 * Base for RecyclerView adapters whose rows all use one layout and bind through
 * CarBaseRecyclerViewHolder. Subclasses provide the layout id and a holder factory, and the holder
 * receives each item with its position. attachRecyclerView wires the adapter with a
 * LinearLayoutManager.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CarBaseRecyclerAdapter<T> extends RecyclerView.Adapter<CarBaseRecyclerViewHolder> {

    private List<T> mDatas;
    public Context mContext;
    public OnItemclickListener mOnItemclickListener;

    public CarBaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public List<T> getData() {
        return mDatas;
    }

    /**
     * Only swaps the reference; callers must notify the adapter themselves.
     */
    public void setData(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    public void attachRecyclerView(RecyclerView recyclerView, int OrientationState) {
        attachRecyclerView(recyclerView, OrientationState, false);
    }

    /**
     * OrientationState is passed straight to LinearLayoutManager, so it must be its horizontal or
     * vertical constant.
     */
    public void attachRecyclerView(RecyclerView recyclerView, int OrientationState, boolean reverseLayout) {
        recyclerView.setAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, OrientationState, reverseLayout));
    }


    @NonNull
    @Override
    public CarBaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        View rootView = View.inflate(mContext, getLayoutId(), null);
        return getViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final CarBaseRecyclerViewHolder holder, final int position) {
        // Called only for positions below getItemCount, which is 0 while mDatas is null.
        holder.bindData(mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    /**
     * Returns null for a null list or a position past the end; negative positions still throw.
     */
    public T getItem(int position) {
        if (null != mDatas && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    protected abstract CarBaseRecyclerViewHolder getViewHolder(View itemView);

    public abstract int getLayoutId();

    public void setOnItemclickListener(OnItemclickListener onItemclickListener) {
        mOnItemclickListener = onItemclickListener;
    }

    public interface OnItemclickListener<T> {
        void onItemClick(int position, T t);
    }

}
