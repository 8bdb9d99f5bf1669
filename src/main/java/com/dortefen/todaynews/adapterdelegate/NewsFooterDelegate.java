/*
 * Shows the single footer view as the row for items of type "footer", building every holder around
 * that same view instance.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.FooterViewHolder;

/**
 * The "footer" row: the one footer view the list was given (its controller shows the load state).
 */
public class NewsFooterDelegate extends AbsNewsAdapterDelegate<NewsItemBean, FooterViewHolder> {

    private final View mFooterView;

    public NewsFooterDelegate(Context context, View footerView) {
        super(context);
        mFooterView = footerView;
    }

    @Override
    protected boolean isForViewType(@NonNull NewsItemBean item, int position) {
        // Putting the constant first means an item with a null type gives false instead of
        // throwing.
        return "footer".equals(item.getType());
    }

    @Override
    @NonNull
    protected FooterViewHolder onCreateViewHolder(ViewGroup parent) {
        // A view can have only one parent, so the footer is taken out of any list it sits in. A
        // later holder takes the view from an earlier one.
        ViewGroup oldParent = (ViewGroup) mFooterView.getParent();
        if (oldParent != null) {
            oldParent.removeView(mFooterView);
        }
        return new FooterViewHolder(mFooterView);
    }
}
