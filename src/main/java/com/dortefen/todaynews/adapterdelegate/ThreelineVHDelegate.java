/*
 * Claims list items whose type is "threeline" and inflates the three-line news layout into a
 * ThreelineViewHolder, one of the delegates NewsListAdapter registers in its constructor.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.ThreelineViewHolder;

public class ThreelineVHDelegate extends AbsNewsAdapterDelegate<NewsItemBean,ThreelineViewHolder> {

	public ThreelineVHDelegate(Context context) {
		super(context);
	}

	@Override
	protected boolean isForViewType(@NonNull NewsItemBean item, int position) {
		return "threeline".equals(item.getType());
	}

	@Override
	@NonNull
	protected ThreelineViewHolder  onCreateViewHolder(ViewGroup parent) {
		// attachToRoot is false because RecyclerView attaches item views itself.
		View view = mInfalter.inflate(R.layout.hy_news_item_threeline_layout, parent, false);
		return new ThreelineViewHolder (view);
	}

}
