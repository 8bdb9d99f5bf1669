/*
 * Holds a footer row that looks up no child views and binds nothing; its layout is shown exactly
 * as inflated.
 */
package com.dortefen.todaynews.viewholder;

import android.view.View;

import com.dortefen.todaynews.model.NewsItemBean;

public class FooterViewHolder extends BaseViewHolder<NewsItemBean>{

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {

    }

    @Override
    public void bindData(NewsItemBean newsItemBean, int position) {

    }
}
