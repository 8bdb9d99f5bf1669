/*
 * Shows the withdraw list in a RecyclerView with two row kinds. An item whose type is "title"
 * becomes a one-line heading, and any other item becomes a balance row with a name, subtitle, cash
 * and a withdraw button. getItemViewType picks the kind, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it from the item's data. A button tap hands that row's
 * WithdrawData to the presenter's onWithdrawItemClick.
 */
package com.dortefen.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mainframe.R;
import com.dortefen.model.WithdrawBean;
import com.dortefen.wallet.mvppresent.IWithdrawMVPPresent;

import java.util.ArrayList;

/**
 * 提现列表：type为"title"的项是分组标题（一行文字），其它项是一笔可提现的余额（名称、说明、金额和提现按钮）
 */
public class WithdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared as TYPE_TITLE.equals(type), so an item whose type is null or anything else is shown
     * as a balance row.
     */
    private static final String TYPE_TITLE = "title";
    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_BALANCE = 1;

    private ArrayList<WithdrawBean.WithdrawItem> mItems;
    private final IWithdrawMVPPresent mPresent;

    public WithdrawAdapter(ArrayList<WithdrawBean.WithdrawItem> items, IWithdrawMVPPresent present) {
        // The given list is kept by reference, not copied; a null list becomes empty, so
        // getItemCount returns 0 instead of failing.
        mItems = items == null ? new ArrayList<WithdrawBean.WithdrawItem>() : items;
        mPresent = present;
    }

    public void setWithdrawItemList(ArrayList<WithdrawBean.WithdrawItem> items) {
        mItems = items == null ? new ArrayList<WithdrawBean.WithdrawItem>() : items;
        // Redraws every row, since the whole list may have been replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TITLE.equals(mItems.get(position).type) ? VIEW_TYPE_TITLE : VIEW_TYPE_BALANCE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.wallet_withdraw_title_item, parent, false));
        }
        return new BalanceHolder(inflater.inflate(R.layout.wallet_withdraw_balance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // data may be null; every text then shows empty, and a tap still passes null to the
        // presenter.
        final WithdrawBean.WithdrawData data = mItems.get(position).data;
        // The title layout's root view must itself be a TextView, because the holder casts
        // itemView directly.
        if (holder instanceof TitleHolder) {
            ((TextView) holder.itemView).setText(data == null ? "" : data.benefitName);
            return;
        }
        BalanceHolder balance = (BalanceHolder) holder;
        balance.name.setText(data == null ? "" : data.benefitName);
        balance.subTitle.setText(data == null ? "" : data.subTitle);
        balance.cash.setText(data == null ? "" : data.cash);
        // The listener is set again on every bind because holders are reused for other positions;
        // the final data captured here ties the tap to the row just bound.
        balance.withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresent.onWithdrawItemClick(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TitleHolder(View itemView) {
            super(itemView);
        }
    }

    static class BalanceHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView subTitle;
        final TextView cash;
        final Button withdraw;

        BalanceHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.withdraw_item_name);
            subTitle = itemView.findViewById(R.id.withdraw_item_sub_title);
            cash = itemView.findViewById(R.id.withdraw_item_cash);
            withdraw = itemView.findViewById(R.id.withdraw_item_button);
        }
    }
}
