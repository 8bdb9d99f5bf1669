/*
 * Shows a post's title row by putting the bean's text into one text view. Each row is inflated,
 * wrapped in a holder that keeps that view, and given the bean's text on each bind.
 */
package com.dortefen.tribe.detail.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.TitleBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;

import java.util.HashMap;

/**
 * The title row of a post.
 */
public class TitleDelegate extends AbsViewHolderDelegate<TitleDelegate.TitleViewHolder, TitleBean> {

    @Override
    public View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_detail_title, parent, false);
    }

    @Override
    public TitleViewHolder onCreateViewHolder(TribeDetailMVPContract.IView mvpView, View itemView, ViewGroup parent, int type) {
        return new TitleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TribeDetailMVPContract.IView mvpView, TitleBean itemBean, TitleViewHolder holder, int position, HashMap<String, String> logJsonParams) {
        // The text goes in as it is, with no trimming or shortening. A null text shows as empty,
        // because TextView treats null as an empty string.
        holder.titleView.setText(itemBean.text);
    }

    /**
     * Holds the looked-up title view so rebinding a recycled row only changes its text.
     */
    public static class TitleViewHolder extends DetailBaseViewHolder {
        final TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tribe_detail_title_text);
        }
    }
}
