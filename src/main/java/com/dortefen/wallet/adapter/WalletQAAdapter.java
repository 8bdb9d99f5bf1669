/*
 * Shows question-and-answer pairs, one row per entry with its title and content text. setData
 * replaces the list and redraws every row, and a null list shows none.
 */
package com.dortefen.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mainframe.R;
import com.dortefen.model.WalletQABean;

import java.util.ArrayList;

public class WalletQAAdapter extends RecyclerView.Adapter<WalletQAAdapter.WalletQAHolder> {

    /**
     * Backing list held by reference; replaced only by the constructor or setData.
     */
    private ArrayList<WalletQABean.WalletQA> mWalletQAArrayList;

    public WalletQAAdapter(ArrayList<WalletQABean.WalletQA> walletQAArrayList) {
        mWalletQAArrayList = walletQAArrayList;
    }

    public void setData(ArrayList<WalletQABean.WalletQA> data) {
        mWalletQAArrayList = data;
        // Redraws every row rather than only the changed entries.
        notifyDataSetChanged();
    }

    @Override
    public WalletQAHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_qa_item, parent, false);
        return new WalletQAHolder(view);
    }

    @Override
    public void onBindViewHolder(WalletQAHolder holder, int position) {
        // The entry at each bound position is dereferenced directly, so entries must be non-null.
        WalletQABean.WalletQA walletQA = mWalletQAArrayList.get(position);
        holder.titleView.setText(walletQA.title);
        holder.contentView.setText(walletQA.content);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so binding never reads it.
        return mWalletQAArrayList == null ? 0 : mWalletQAArrayList.size();
    }

    static final class WalletQAHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;

        public WalletQAHolder(View itemView) {
            super(itemView);
            // Both text views are looked up once per inflated row.
            titleView = (TextView) itemView.findViewById(R.id.wallet_qa_item_title);
            contentView = (TextView) itemView.findViewById(R.id.wallet_qa_item_content);
        }
    }
}
