/*
 * Claims list items whose type is "threeimg" and inflates the three-image news layout into a
 * ThreeImgViewHolder, one of the delegates NewsListAdapter registers in its constructor.
 */
package com.dortefen.todaynews.adapterdelegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.mainframe.R;
import com.dortefen.todaynews.model.NewsItemBean;
import com.dortefen.todaynews.viewholder.ThreeImgViewHolder;

public class ThreeImgHolderDelegate extends AbsNewsAdapterDelegate<NewsItemBean,ThreeImgViewHolder> {

    public ThreeImgHolderDelegate(Context context) {
        super(context);
    }

    @Override
    protected boolean isForViewType(@NonNull NewsItemBean item, int position) {
        // Reads the type field directly rather than through getType; the equals on the literal
        // still returns false for a null type.
        return "threeimg".equals(item.type);
    }

    @Override
    @NonNull
    protected ThreeImgViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = mInfalter.inflate(R.layout.hy_news_item_threelmg_layout, parent, false);
        return new ThreeImgViewHolder(view);
    }

}
