/*
 * Base for ListView-style adapters that bind a list of T into one item layout through
 * CarViewHolder. getView obtains a holder, then hands it and the item to the subclass's convert
 * overloads. A null list shows no rows.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.car.adapter.viewhelper.CarViewHolder;

import java.util.List;

public abstract class CarBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    /**
     * Layout resource inflated for every row, passed to CarViewHolder.get.
     */
    protected final int mItemLayoutId;

    public CarBaseAdapter(Context mContext, int mItemLayoutId) {
        this(mContext, null, mItemLayoutId);
    }

    public CarBaseAdapter(Context mContext, List<T> datas, int mItemLayoutId) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mItemLayoutId = mItemLayoutId;
        this.mDatas = datas;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * Replaces the list reference and redraws all rows; later changes to the same list need
     * another notify.
     */
    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // With a non-null list, out-of-range positions throw from List.get.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CarViewHolder viewHolder = getViewHolder(position, convertView,
                parent);

        // position 为 -1 时取第一项数据
        int itemPosition = position == -1 ? 0 : position;

        // Both overloads run on each call: first the required two-argument convert, then the
        // optional hook that also receives the position.
        convert(viewHolder, getItem(itemPosition));
        convert(viewHolder, getItem(itemPosition), position);

        return viewHolder.getConvertView();

    }

    /**
     * Empty by default; override when binding needs the row position.
     */
    public void convert(CarViewHolder holder, T t, int position) {
    }

    public abstract void convert(CarViewHolder holder, T t);

    private CarViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return CarViewHolder
                .get(mContext, convertView, parent, mItemLayoutId, position);
    }

}
