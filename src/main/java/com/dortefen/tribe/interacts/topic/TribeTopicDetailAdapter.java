/*
 * Feeds a topic list to AbsTribeAdapter and builds a TopicViewHolder for every view type. The list
 * is held by reference, so updateTopicList only swaps it; redrawing is left to the caller.
 */
package com.dortefen.tribe.interacts.topic;

import android.content.Context;
import android.view.ViewGroup;

import com.dortefen.tribe.detail.entity.TribeDetailTopics;
import com.dortefen.tribe.interacts.AbsTribeAdapter;
import com.dortefen.tribe.interacts.AbstractViewHolder;
import com.dortefen.tribe.interacts.topic.viewholder.TopicViewHolder;

import java.util.ArrayList;

public class TribeTopicDetailAdapter extends AbsTribeAdapter<TribeDetailTopics, Void, Integer, Void> {

    private ArrayList<TribeDetailTopics> mTopicList;

    private Context mContext;

    public TribeTopicDetailAdapter(Context context, ArrayList<TribeDetailTopics> list) {
        super(context);
        mContext = context;
        this.mTopicList = list;
    }

    public void updateTopicList(ArrayList<TribeDetailTopics> topicList) {
        this.mTopicList = topicList;
    }

    @Override
    public int getFeedItemCount() {
        return mTopicList.size();
    }

    @Override
    public TribeDetailTopics getFeedItem(int position) {
        return mTopicList.get(position);
    }

    @Override
    public AbstractViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(mContext, parent);
    }

    /**
     * Each position is its own view type, so a recycled holder is only reused for the same
     * position. getViewHolder ignores the type and builds the same holder class for every
     * position.
     */
    @Override
    public int getFeedItemViewType(int position) {
        return position;
    }

}
