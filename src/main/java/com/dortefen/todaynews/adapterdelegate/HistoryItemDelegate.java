/*
 * Claims list items whose type is "history", the marker rows NewsListAdapter inserts between fresh
 * and older news, and inflates the history layout into a HistoryItemViewHolder; the adapter
 * registers it under HISTORY_VIEW_TYPE.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.HistoryItemViewHolder;

public class HistoryItemDelegate extends AbsNewsAdapterDelegate<NewsItemBean,HistoryItemViewHolder> {

	public HistoryItemDelegate(Context context) {
		super(context);
	}

	@Override
	protected boolean isForViewType(@NonNull NewsItemBean item, int position) {
		// Calling equals on the literal returns false instead of throwing when the type is null.
		return "history".equals(item.getType());
	}

	@Override
	@NonNull
	protected HistoryItemViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = mInfalter.inflate(R.layout.hy_news_item_history_layout, parent, false);
		return new HistoryItemViewHolder(view);
	}

}
