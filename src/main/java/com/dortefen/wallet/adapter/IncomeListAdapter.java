/*
 * Shows income records, optionally followed by a single footer row with a spinning loading
 * indicator. When showLoadMore is set, getItemCount adds one position at index incomeItems.size()
 * and getItemViewType treats that same index as the footer, so the two must change together, which
 * updateData does. Income rows show type, time and an optional cash amount and tag in
 * server-supplied colours; each bind logs a show event, and a tap logs a click and opens the
 * item's url. The footer's animation runs from attach until detach or recycle.
 */
package com.dortefen.wallet.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.IncomeListBean;
import com.dortefen.views.SimpleRotateCircle;

import java.util.ArrayList;

public class IncomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ordinary income record row.
     */
    private static final int VIEW_TYPE_INCOME_ITEM = 1;
    /**
     * Single trailing footer row, present only while showLoadMore is true.
     */
    private static final int VIEW_TYPE_LOAD_MORE = 2;
    ArrayList<IncomeListBean.IncomeItem> incomeItems;
    /**
     * Decides whether the footer position exists; read by getItemCount and getItemViewType.
     */
    private boolean showLoadMore;


    public IncomeListAdapter(ArrayList<IncomeListBean.IncomeItem> incomeItems, boolean showLoadMore) {
        this.incomeItems = incomeItems;
        this.showLoadMore = showLoadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than an income row gets the footer layout.
        if (viewType  == VIEW_TYPE_INCOME_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.income_list_item, parent, false);
            viewHolder = new IncomeHolder(view);

        } else {
            View loadingView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.income_load_more, parent, false);

            // The rotate controller drives the inflated footer view, and the holder keeps it so
            // attach, detach and recycle can start and stop it.
            SimpleRotateCircle circle = new SimpleRotateCircle.Builder().setCustomView(loadingView).create(parent.getContext());
            viewHolder = new LoadMoreHolder(loadingView, circle);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind; only income rows are filled in.
        if (getItemViewType(position) == VIEW_TYPE_INCOME_ITEM) {
            final IncomeListBean.IncomeItem item = incomeItems.get(position);
            IncomeHolder incomeHolder = (IncomeHolder) holder;
            incomeHolder.typeDesc.setText(item.typeDesc);
            incomeHolder.timeTv.setText(item.createTimeStr);

            // Cash is hidden when missing or empty. Without a colour string the layout's text
            // colour is used.
            if (item.cash != null && !TextUtils.isEmpty(item.cash.value)) {
                incomeHolder.cashTv.setText(item.cash.value);
                if(!TextUtils.isEmpty(item.cash.color)){
                    // Color.parseColor accepts forms such as #RRGGBB and throws
                    // IllegalArgumentException for a string it cannot parse.
                    incomeHolder.cashTv.setTextColor(Color.parseColor(item.cash.color));
                } else {
                    // Restores the layout's own colours captured in the holder, so a recycled row
                    // does not keep a colour set for an earlier item.
                    incomeHolder.cashTv.setTextColor(incomeHolder.cashDefaultColors);
                }
                incomeHolder.cashTv.setVisibility(View.VISIBLE);
            } else {
                incomeHolder.cashTv.setVisibility(View.GONE);
            }
            if (item.tag != null && !TextUtils.isEmpty(item.tag.name)) {
                incomeHolder.resultTv.setText(item.tag.name);
                if(!TextUtils.isEmpty(item.tag.bgcolor)){
                    // The tag's bgcolor string is applied as the result view's text colour.
                    incomeHolder.resultTv.setTextColor(Color.parseColor(item.tag.bgcolor));
                } else {
                    incomeHolder.resultTv.setTextColor(incomeHolder.resultDefaultColors);
                }
                incomeHolder.resultTv.setVisibility(View.VISIBLE);
            } else {
                incomeHolder.resultTv.setVisibility(View.GONE);
            }
            // A new listener is set on each bind so it refers to the item now shown; with an empty
            // url a tap neither logs nor navigates.
            incomeHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.url)) {
                        ActionLogUtils.writeActionLog(item.pageType, "click", "-", item.typeDesc);
                        PageTransferManager.jump(v.getContext(), item.url);
                    }
                }
            });
            //曝光
            ActionLogUtils.writeActionLog(item.pageType, "show", "-", item.typeDesc);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The spinner only runs while the footer is on screen.
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).loadingViewCtrl.startAnimation();
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stopping here and in onViewRecycled covers both ways a footer leaves the screen.
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).loadingViewCtrl.stopAnimation();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).loadingViewCtrl.stopAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with showLoadMore gives 11 positions, the footer at position 10;
        // without it 10. A null list gives 0 either way.
        if (incomeItems != null) {
            if (showLoadMore) {
                return incomeItems.size() + 1;
            } else {
                return incomeItems.size();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to the item count is the one past the last record, which exists only when
        // showLoadMore is set. With 10 items, position 10 is the footer.
        if (showLoadMore && position == incomeItems.size()) {
            return VIEW_TYPE_LOAD_MORE;
        } else {
            return VIEW_TYPE_INCOME_ITEM;
        }
    }

    /**
     * Sets list and footer flag together before the refresh so count and view types agree.
     */
    public void updateData(ArrayList<IncomeListBean.IncomeItem> incomeItems, boolean showLoadMore) {
        this.incomeItems = incomeItems;
        this.showLoadMore = showLoadMore;
        notifyDataSetChanged();
    }

    /**
     * Returns the flag last set by the constructor or updateData.
     */
    public boolean isShowLoadMore() {
        return showLoadMore;
    }

    static final class IncomeHolder extends RecyclerView.ViewHolder {
        public TextView typeDesc;
        public TextView timeTv;
        public TextView cashTv;
        public TextView resultTv;
        public ColorStateList cashDefaultColors;
        public ColorStateList resultDefaultColors;

        public IncomeHolder(View itemView) {
            super(itemView);
            typeDesc = (TextView) itemView.findViewById(R.id.income_item_type_desc);
            timeTv = (TextView) itemView.findViewById(R.id.inconme_item_time);
            cashTv = (TextView) itemView.findViewById(R.id.inconme_item_cash);
            resultTv = (TextView) itemView.findViewById(R.id.inconme_item_result);
            // Captured before any bind changes the colours, so these are the layout's defaults
            // used to reset recycled rows.
            cashDefaultColors = cashTv.getTextColors();
            resultDefaultColors = resultTv.getTextColors();
        }
    }

    static final class LoadMoreHolder extends RecyclerView.ViewHolder {

        /**
         * Controls the footer's rotation; started and stopped by the adapter's attach, detach and
         * recycle callbacks.
         */
        public SimpleRotateCircle loadingViewCtrl;

        public LoadMoreHolder(View itemView,SimpleRotateCircle loadingViewCtrl) {
            super(itemView);
            this.loadingViewCtrl = loadingViewCtrl;
        }
    }

}
