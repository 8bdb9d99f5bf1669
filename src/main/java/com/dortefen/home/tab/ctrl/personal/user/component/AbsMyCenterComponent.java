package com.dortefen.home.tab.ctrl.personal.user.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.home.tab.ctrl.personal.user.MyCenterMVPContract;
import com.dortefen.home.tab.ctrl.personal.user.data.entity.MyCenterBaseItemBean;
import com.dortefen.home.tab.ctrl.personal.user.viewholder.AbsMyCenterViewHolder;

/**
 * One row kind of the "my" page: the layout it inflates and the view holder that binds it.
 * MyCenterAdapter keeps one component per view type.
 */
public abstract class AbsMyCenterComponent<T extends MyCenterBaseItemBean, VH extends AbsMyCenterViewHolder<T>> {

    public VH onCreateViewHolder(MyCenterMVPContract.IView mvpView, ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        return createViewHolder(mvpView, context, view);
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(MyCenterMVPContract.IView mvpView, MyCenterBaseItemBean bean, AbsMyCenterViewHolder holder, int position) {
        ((VH) holder).onBindView((T) bean, position);
    }

    /** The row layout. */
    protected abstract int getLayoutId();

    protected abstract VH createViewHolder(MyCenterMVPContract.IView mvpView, Context context, View view);
}
