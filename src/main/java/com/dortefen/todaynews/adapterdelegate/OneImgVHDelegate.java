/*
 * Claims list items whose type is "oneimg" and inflates the one-image news layout into a
 * OneImgViewHolder, one of the delegates NewsListAdapter registers in its constructor.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.OneImgViewHolder;

public class OneImgVHDelegate extends AbsNewsAdapterDelegate<NewsItemBean,OneImgViewHolder> {

	public OneImgVHDelegate(Context context) {
		super(context);
	}

	@Override
	protected boolean isForViewType(@NonNull NewsItemBean item, int position) {
		return "oneimg".equals(item.getType());
	}

	@Override
	@NonNull
	protected OneImgViewHolder onCreateViewHolder(ViewGroup parent) {
		// attachToRoot is false because RecyclerView attaches item views itself.
		View view = mInfalter.inflate(R.layout.hy_news_item_oneimg_layout, parent, false);
		return new OneImgViewHolder(view);
	}

}
