/*
 * Shows one row per withdraw item, with the data's subtitle, benefit name and cash amount. When
 * the item carries a url, tapping the row opens it through PageTransferManager. The adapter keeps
 * the list it is given by reference, and setExpireBalanceItemList swaps it and redraws every row.
 * A null list gives no rows.
 */
package com.dortefen.wallet.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.WithdrawBean;

import java.util.ArrayList;

public class ExpireBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list shared with the caller; only replaced through the constructor or
     * setExpireBalanceItemList.
     */
    private ArrayList<WithdrawBean.WithdrawItem> mExpireBalanceItemList;

    public ExpireBalanceAdapter(ArrayList<WithdrawBean.WithdrawItem> expireBalanceItems) {
        mExpireBalanceItemList = expireBalanceItems;
    }

    public void setExpireBalanceItemList(ArrayList<WithdrawBean.WithdrawItem> expireBalanceItems) {
        mExpireBalanceItemList = expireBalanceItems;
        // Every visible row is rebound against the new list, since no per-item change notification
        // is sent.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expire_balance_list_item, parent, false);
        return new ExpireBalanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item returns without touching the row's views; null data clears the row.
        final WithdrawBean.WithdrawItem item = mExpireBalanceItemList.get(position);
        if (item == null) {
            return;
        }
        final WithdrawBean.WithdrawData data = item.data;
        // Holders are recycled, so the listener from an earlier item is cleared first; without
        // this a row rebound to data with no url would still jump to the old item's address.
        holder.itemView.setOnClickListener(null);
        if (data != null) {
            ExpireBalanceViewHolder expireHolder = (ExpireBalanceViewHolder) holder;
            expireHolder.subTitle.setText(data.subTitle);
            expireHolder.title.setText(data.benefitName);
            expireHolder.expireBalanceValue.setText(data.cash);
            // An empty or null url leaves the row with no click action.
            if (!TextUtils.isEmpty(data.url)) {
                expireHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageTransferManager.jump(v.getContext(), data.url);
                    }
                });
            }
        } else {
            ExpireBalanceViewHolder expireHolder = (ExpireBalanceViewHolder) holder;
            expireHolder.subTitle.setText(null);
            expireHolder.title.setText(null);
            expireHolder.expireBalanceValue.setText(null);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bind is never called against it.
        return mExpireBalanceItemList == null ? 0 : mExpireBalanceItemList.size();
    }

    static final class ExpireBalanceViewHolder extends RecyclerView.ViewHolder {
        public TextView expireBalanceValue;
        public TextView title;
        public TextView subTitle;

        public ExpireBalanceViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused on every later bind.
            expireBalanceValue = (TextView) itemView.findViewById(R.id.expire_balance_value);
            title = (TextView) itemView.findViewById(R.id.expire_balance_name);
            subTitle = (TextView) itemView.findViewById(R.id.expire_balance_sub_title);
        }
    }
}
