/*
 * Base holder for feed rows. Subclasses find their views in onViewCreated, fill them in onBindView
 * and release them in onViewRecycled, and may report deletions through OnDataChangedListener.
 */
package com.dortefen.homepage.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页Feed通用ViewHolder
 *
 * @param <T> FeedItemBean
 */
public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder implements FeedActionLogSender<T> {

    protected OnDataChangedListener mOnDataChangedListener;

    public AbstractViewHolder(View itemView) {
        super(itemView);
        // Runs during construction, before subclass field initializers and before the two-argument
        // constructor assigns mOnDataChangedListener, so that listener is still null inside
        // onViewCreated.
        onViewCreated(itemView);
    }

    public AbstractViewHolder(View itemView, OnDataChangedListener onDataChangedListener) {
        this(itemView);
        mOnDataChangedListener = onDataChangedListener;
    }

    @Override
    public boolean sendExposeActionLog(T item){
        return false;
    }

    public abstract void onViewCreated(View itemView);

    public abstract void onBindView(T feedItemBean, int position);

    public abstract void onViewRecycled();

    public interface OnDataChangedListener {

        /**
         * 删除某一项
         *
         * @param position
         */
        void remove(int position);

    }
}
