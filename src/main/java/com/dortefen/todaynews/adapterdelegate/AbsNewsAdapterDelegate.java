/*
 * Base for the news list row kinds. Subclasses choose their items and build holders that are
 * BaseViewHolders, and this class binds items into them and forwards window attach and detach to
 * the holder.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.home.adapterdelegates.AdapterDelegate;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.BaseViewHolder;

/**
 * A row kind of the news list: its holder binds the item and hears when it shows or leaves.
 */
public abstract class AbsNewsAdapterDelegate<T extends NewsItemBean, VH extends BaseViewHolder> extends AdapterDelegate<T> {

    protected Context mContext;

    /**
     * Made once from the context so subclasses can inflate row layouts.
     */
    protected LayoutInflater mInfalter;

    public AbsNewsAdapterDelegate(Context context) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
    }

    /**
     * The parent is not used; this builds the same state as the one-argument constructor.
     */
    public AbsNewsAdapterDelegate(Context context, ViewGroup parent) {
        this(context);
    }

    @Override
    @NonNull
    protected abstract VH onCreateViewHolder(ViewGroup parent);

    @Override
    @SuppressWarnings("unchecked")
    protected void onBindViewHolder(@NonNull T item, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The cast holds because each holder comes from onCreateViewHolder, whose type VH is bound
        // to BaseViewHolder.
        BaseViewHolder<T> viewHolder = (BaseViewHolder<T>) holder;
        // The position is stored before bindData so the holder already has it while binding.
        viewHolder.position = position;
        viewHolder.bindData(item, position);
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).onViewAttachedToWindow();
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        ((BaseViewHolder) holder).onViewDetachedFromWindow();
    }
}
