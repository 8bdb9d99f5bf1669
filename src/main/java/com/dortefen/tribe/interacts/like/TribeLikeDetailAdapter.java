/*
 * Exposes the presenter's like list to AbsTribeAdapter through the feed accessors. Each row gets a
 * LikeViewHolder under one view type.
 */
package com.dortefen.tribe.interacts.like;

import android.content.Context;
import android.view.ViewGroup;

import com.dortefen.tribe.interacts.AbsTribeAdapter;
import com.dortefen.tribe.interacts.AbstractViewHolder;
import com.dortefen.tribe.interacts.like.bean.LikeItemBean;
import com.dortefen.tribe.interacts.like.viewholder.LikeViewHolder;

import java.util.ArrayList;

public class TribeLikeDetailAdapter extends AbsTribeAdapter<LikeItemBean, Void, Integer, Void> {

    /**
     * This is the same list instance the presenter fills, kept by reference. The presenter must
     * notify the adapter after each change to it.
     */
    private ArrayList<LikeItemBean> mLikeList;
    private Context mContext;

    public TribeLikeDetailAdapter(Context context, ArrayList<LikeItemBean> likeList) {
        super(context);
        this.mContext = context;
        this.mLikeList = likeList;
    }

    @Override
    public int getFeedItemCount() {
        return mLikeList.size();
    }

    @Override
    public LikeItemBean getFeedItem(int index) {
        return mLikeList.get(index);
    }

    @Override
    public int getFeedItemViewType(int position) {
        // Every row has type 0, so getViewHolder ignores viewType.
        return 0;
    }

    @Override
    public AbstractViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new LikeViewHolder(mContext, parent);
    }
}
