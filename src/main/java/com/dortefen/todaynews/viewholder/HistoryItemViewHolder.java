/*
 * Binds a history row: binding writes a one-time show log for the item's category, and a tap posts
 * an event with that category name on the shared Rx bus. onClick reads the bean stored during the
 * last bind.
 */
package com.dortefen.todaynews.viewholder;

import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.todaynews.model.HistoryItemClickEvent;
import com.dortefen.todaynews.model.NewsItemBean;

public class HistoryItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    private NewsItemBean mNewsItemBean;
    public HistoryItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View itemView) {
        itemView.setOnClickListener(this);

    }

    @Override
    public void bindData(NewsItemBean t, int position) {
        if(t == null) return;
        this.mNewsItemBean = t;

        // hasShowLog is stored on the bean, not the holder, so a row that is rebound or recycled
        // for the same bean logs only once.
        if(!t.hasShowLog){
            ActionLogUtils.writeActionLogNC(itemView.getContext(), "countryfeed", "lasttimeshow", t.cateName);
            t.hasShowLog = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Subscribers receive only the category name; nothing else from the bean is copied into
        // the event.
        HistoryItemClickEvent historyItemClickEvent = new HistoryItemClickEvent();
        historyItemClickEvent.cateName = mNewsItemBean.cateName;
        RxDataManager.getBus().post(historyItemClickEvent);
    }
}
