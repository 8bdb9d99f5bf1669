/*
 * Supplies the view for list items that no other news delegate claims. isForViewType always
 * returns false, so this delegate is reached only when NewsListAdapter uses it as the fallback,
 * and it inflates the fallback layout into a FallbackViewHolder.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.FallbackViewHolder;

public class FallbackDelegate extends AbsNewsAdapterDelegate<NewsItemBean,FallbackViewHolder> {

	public FallbackDelegate(Context context) {
		super(context);
	}

	public FallbackDelegate(Context context,ViewGroup parent ){
		super(context,parent);
	}

	@Override
	@NonNull
	protected FallbackViewHolder onCreateViewHolder(ViewGroup parent) {
		// The parent is passed for layout params while attachToRoot is false, since RecyclerView
		// attaches item views itself.
		View view = mInfalter.inflate(R.layout.hy_news_item_fallback_layout, parent, false);
		return new FallbackViewHolder(view);
	}

	@Override
	protected boolean isForViewType(@NonNull NewsItemBean item, int position) {
		return false;
	}

}
