/*
 * Binds nothing: both callbacks are empty, so an item with this holder keeps its view exactly as
 * it was inflated.
 */
package com.dortefen.home.adapter;

import android.view.View;

import com.dortefen.home.viewholder.HomeBaseVH;
import com.dortefen.home.viewholder.ivh.IVH;

/**
 * 处理那些没有自己定制 VH 的模块，可仅做数据解析
 */
public class FallbackVH extends HomeBaseVH<IVH> {

    public FallbackVH(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
    }

    @Override
    public void bindData(IVH ivh, int position) {
    }
}
