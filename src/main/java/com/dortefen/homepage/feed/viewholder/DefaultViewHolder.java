/*
 * Fallback feed cell for FeedEmptyBean items: it inflates home_page_feed_default without attaching
 * it to the parent. It sets up no views and binds no data from the bean, so it only shows the
 * layout as inflated.
 */
package com.dortefen.homepage.feed.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.homepage.data.bean.FeedEmptyBean;
import com.dortefen.homepage.feed.AbstractViewHolder;
import com.dortefen.mainframe.R;

/**
 * description : Feed流默认ViewHolder
 */
public class DefaultViewHolder extends AbstractViewHolder<FeedEmptyBean> {

    public DefaultViewHolder(@NonNull Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.home_page_feed_default, parent, false));
    }

    @Override
    public void onViewCreated(View itemView) {

    }

    @Override
    public void onBindView(FeedEmptyBean entity, int position) {
        // A null bean ends binding early, and a non-null bean has nothing to apply either.
        if (entity == null) return;
    }

    @Override
    public void onViewRecycled() {

    }
}
