/*
 * Claims list items whose type is "normal" and inflates the normal news layout into a
 * NormalViewHolder, one of the delegates NewsListAdapter registers in its constructor.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.NormalViewHolder;

public class NormalVHDelegate extends AbsNewsAdapterDelegate<NewsItemBean,NormalViewHolder> {

	public NormalVHDelegate(Context context) {
		super(context);
	}

	@Override
	protected boolean isForViewType(@NonNull NewsItemBean item, int position) {
		return "normal".equals(item.getType());
	}

	@Override
	@NonNull
	protected NormalViewHolder onCreateViewHolder(ViewGroup parent) {
		// attachToRoot is false because RecyclerView attaches item views itself.
		View view = mInfalter.inflate(R.layout.hy_news_item_normal_layout, parent, false);
		return new NormalViewHolder(view);
	}

}
