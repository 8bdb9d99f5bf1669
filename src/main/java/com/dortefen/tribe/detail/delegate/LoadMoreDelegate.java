/*
 * Supplies the load-more row of the detail list. onCreateItemView inflates tribe_detail_load_more
 * without attaching it, and onCreateViewHolder wraps it in a LoadMoreViewHolder. Binding does
 * nothing, so the row shows only what its layout defines and ignores its bean, position and log
 * parameters.
 */
package com.dortefen.tribe.detail.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.LoadMoreBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.LoadMoreViewHolder;

import java.util.HashMap;

/**
 * desc   : 加载更多楼层
 */
public class LoadMoreDelegate extends AbsViewHolderDelegate<LoadMoreViewHolder, LoadMoreBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_load_more, parent, false);
    }

    @Override
    public LoadMoreViewHolder onCreateViewHolder(TribeDetailMVPContract.IView view, View itemView, ViewGroup parent, int viewType) {
        return new LoadMoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView view, LoadMoreBean item, LoadMoreViewHolder holder, int position, HashMap<String, String> logJsonParams) {

    }

}
