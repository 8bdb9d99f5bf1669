/*
 * Shows one row per income detail entry, each a name and a value text. setData replaces the list
 * and redraws all rows, and a null list yields zero rows.
 */
package com.dortefen.wallet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mainframe.R;
import com.dortefen.model.IncomeDetailBean;

import java.util.ArrayList;

public class IncomeDetailDescAdapter extends RecyclerView.Adapter<IncomeDetailDescAdapter.IncomeDetailHolder> {

    private ArrayList<IncomeDetailBean.IncomeDetail> mDetailArrayList;

    public IncomeDetailDescAdapter(ArrayList<IncomeDetailBean.IncomeDetail> detailArrayList) {
        mDetailArrayList = detailArrayList;
    }

    public void setData(ArrayList<IncomeDetailBean.IncomeDetail> detailArrayList) {
        mDetailArrayList = detailArrayList;
        // Redraws all rows rather than only the changed entries.
        notifyDataSetChanged();
    }

    @Override
    public IncomeDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.income_detail_item, parent, false);
        return new IncomeDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(IncomeDetailHolder holder, int position) {
        // Each entry at a bound position is read directly, so entries in the list must be
        // non-null.
        IncomeDetailBean.IncomeDetail incomeDetail = mDetailArrayList.get(position);
        holder.nameTv.setText(incomeDetail.name);
        holder.valueTv.setText(incomeDetail.value);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, which keeps onBindViewHolder from reading it.
        return mDetailArrayList == null ? 0 : mDetailArrayList.size();
    }

    static final class IncomeDetailHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView valueTv;

        IncomeDetailHolder(View itemView) {
            super(itemView);
            // Both text views are found once when the row is inflated.
            nameTv = (TextView) itemView.findViewById(R.id.income_detail_name);
            valueTv = (TextView) itemView.findViewById(R.id.income_detail_value);
        }
    }
}
