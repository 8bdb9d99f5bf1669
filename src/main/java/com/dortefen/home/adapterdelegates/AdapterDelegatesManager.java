package com.dortefen.home.adapterdelegates;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The row kinds of a {@link AbsDelegateAdapter} under their view types. An item takes the view
 * type of the first delegate (lowest view type) that is for it, else the fallback delegate's.
 */
public class AdapterDelegatesManager<T> {

    /** View type of the fallback delegate; other view types must differ from it. */
    public static final int FALLBACK_DELEGATE_VIEW_TYPE = Integer.MAX_VALUE - 1;

    private final SparseArray<AdapterDelegate<T>> mDelegates = new SparseArray<>();

    private AdapterDelegate<T> mFallbackDelegate;

    /** Registers the delegate under the next free view type, counting from 0. */
    public AdapterDelegatesManager<T> addDelegate(@NonNull AdapterDelegate<T> delegate) {
        int viewType = 0;
        while (mDelegates.get(viewType) != null) {
            viewType++;
        }
        return addDelegate(viewType, false, delegate);
    }

    /**
     * Registers the delegate under the view type; a delegate already there is replaced only when
     * allowReplacingDelegate is true, else this throws.
     */
    public AdapterDelegatesManager<T> addDelegate(int viewType, boolean allowReplacingDelegate,
                                                 @NonNull AdapterDelegate<T> delegate) {
        if (viewType == FALLBACK_DELEGATE_VIEW_TYPE) {
            throw new IllegalArgumentException("view type " + viewType + " is kept for the fallback delegate");
        }
        if (!allowReplacingDelegate && mDelegates.get(viewType) != null) {
            throw new IllegalArgumentException("A delegate is already registered for view type " + viewType);
        }
        mDelegates.put(viewType, delegate);
        return this;
    }

    public AdapterDelegatesManager<T> setFallbackDelegate(AdapterDelegate<T> fallbackDelegate) {
        mFallbackDelegate = fallbackDelegate;
        return this;
    }

    public int getItemViewType(@NonNull T item, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.valueAt(i).isForViewType(item, position)) {
                return mDelegates.keyAt(i);
            }
        }
        if (mFallbackDelegate != null) {
            return FALLBACK_DELEGATE_VIEW_TYPE;
        }
        throw new IllegalStateException("No delegate is for the item at position " + position);
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(@NonNull T item, int position, @NonNull RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).onBindViewHolder(item, position, holder);
    }

    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }

    private AdapterDelegate<T> getDelegate(int viewType) {
        AdapterDelegate<T> delegate = viewType == FALLBACK_DELEGATE_VIEW_TYPE ? mFallbackDelegate : mDelegates.get(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No delegate for view type " + viewType);
        }
        return delegate;
    }
}
