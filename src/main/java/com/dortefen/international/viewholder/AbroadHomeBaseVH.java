/*
 * Base class for a home list row view: the adapter calls createView once for a new row and bind
 * every time the row is shown. bind stores the position before it calls bindData. updateView is
 * left to subclasses.
 */
package com.dortefen.international.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 海外首页列表一行的视图：先按数据建视图，再绑定数据；position 为这一行在列表中的位置（列表绑定时更新）
 */
public abstract class AbroadHomeBaseVH<T> {
    protected int position;

    public abstract View createView(T bean, Context context, LayoutInflater inflater, ViewGroup parent);

    public abstract void bindData(T bean, int position);

    /**
     * 列表绑定这一行：记下位置再绑定数据
     */
    public final void bind(T bean, int position) {
        this.position = position;
        bindData(bean, position);
    }

    public abstract void updateView(T bean);
}
