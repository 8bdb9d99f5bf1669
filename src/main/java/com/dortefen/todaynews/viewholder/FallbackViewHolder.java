/*
 * Holds a row that looks up no child views and binds nothing, so its layout shows unchanged for
 * any item.
 */
package com.dortefen.todaynews.viewholder;

import android.view.View;

import com.dortefen.todaynews.model.NewsItemBean;

public class FallbackViewHolder extends BaseViewHolder<NewsItemBean>{

    public FallbackViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {

    }

    @Override
    public void bindData(NewsItemBean newsItemBean, int position) {

    }
}
