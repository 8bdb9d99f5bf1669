package com.dortefen.car.view.lineflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a {@link LineFlowLayout}: each item gets a view inflated from
 * {@link #generateLayout(int)} and is bound by {@link #getView}; a click on an item goes to the
 * {@link OnTagItemClickListener} when the binding sets one.
 */
public abstract class FlowAdapter<T> {

    public interface OnTagItemClickListener<T> {
        /** True when the click was handled. */
        boolean onItemClick(View view, T bean);
    }

    protected final Context context;
    protected final List<T> datas;
    protected OnTagItemClickListener<T> onTagItemClickListener;

    public FlowAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /** The layout of the item at this index. */
    protected abstract int generateLayout(int line);

    /** Binds the item's data to its view. */
    protected abstract void getView(T data, View parent, int index);

    public int getCount() {
        return datas.size();
    }

    public T getItem(int index) {
        return datas.get(index);
    }

    public void setOnTagItemClickListener(OnTagItemClickListener<T> listener) {
        onTagItemClickListener = listener;
    }

    View createView(ViewGroup parent, int index) {
        View view = LayoutInflater.from(context).inflate(generateLayout(index), parent, false);
        getView(datas.get(index), view, index);
        return view;
    }
}
