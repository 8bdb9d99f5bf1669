/*
 * Defines the contract each detail-list item type fulfils: inflate an item view, wrap it in a
 * holder of type T, then fill that holder from a bean of type S.
 */
package com.dortefen.tribe.detail.delegate;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.tribe.detail.entity.IDetailItemBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;

import java.util.HashMap;

public abstract class AbsViewHolderDelegate<T extends DetailBaseViewHolder, S extends IDetailItemBean> {

    public abstract View onCreateItemView(ViewGroup parent);

    public abstract T onCreateViewHolder(TribeDetailMVPContract.IView mvpView,View itemView, ViewGroup parent, int type);

    public abstract void onBindViewHolder(TribeDetailMVPContract.IView mvpView, S itemBean, T holder, int position,HashMap<String,String> logJsonParams);

    /**
     * The default does nothing; subclasses override it to apply a partial update from a Bundle
     * payload instead of a full rebind.
     */
    public void setContentChange(TribeDetailMVPContract.IView mvpView, T holder, Bundle payload, int type) {}
}
