/*
 * Lists the admire amount choices in a dialog, one row per bean showing money with its unit and
 * ore with its unit. The selection lives in each bean's checked flag: the row background follows
 * the flag, and a tap sets only the tapped bean as checked, redraws every row and then tells the
 * listener which bean was chosen.
 */
package com.dortefen.tribe.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.InteractiveBean;

import java.util.List;

/**
 * 赏资金对话框适配器
 */
public class TribeDetailAdmireAdapter extends RecyclerView.Adapter<TribeDetailAdmireAdapter.AdmireViewHolder> {


    /**
     * Called after the selection flags are updated, with the bean that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(InteractiveBean.AdmireMoneyBean admireMoneyBean);
    }



    private Context mContext;
    private OnItemClickListener mItemClickListener;
    /**
     * The caller's list; the checked flags are written straight into its beans.
     */
    private List<InteractiveBean.AdmireMoneyBean> mAdmireMonies;

    public TribeDetailAdmireAdapter(Context context, List<InteractiveBean.AdmireMoneyBean> admireMonies) {
        mContext = context;
        mAdmireMonies = admireMonies;
    }

    @NonNull
    @Override
    public AdmireViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tribe_dialog_admire_choose_item,
                parent, false);
        AdmireViewHolder viewHolder = new AdmireViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdmireViewHolder holder, final int position) {
        // With no list, or a null bean at this position, the row is left unbound and shows
        // whatever the inflated or recycled view holds.
        if (mAdmireMonies == null) {
            return;
        }
        final InteractiveBean.AdmireMoneyBean bean = mAdmireMonies.get(position);
        if (bean == null){
            return;
        }
        // Joins value and unit with no separator, so money "5" and unit "元" shows "5元"; a null
        // field prints as "null".
        String money = String.format("%s%s",bean.money,bean.moneyUnit);
        String ore = String.format("%s%s",bean.ore,bean.oreUnit);
        holder.moeny.setText(money);
        holder.ore.setText(ore);
        holder.view.setBackground(bean.checked ?
                mContext.getDrawable(R.drawable.tribe_detail_admiredialog_item_select) :
                mContext.getDrawable(R.drawable.tribe_detail_admiredialog_item_default));
        // position is captured at bind time; the loop clears every other bean's flag, so at most
        // one stays checked.
        holder.view.setOnClickListener(v -> {
            for (int i = 0; i < mAdmireMonies.size(); i++) {
                mAdmireMonies.get(i).checked = i == position;
            }
            // A full refresh is needed because the previously checked row, wherever it is, has to
            // switch back to the default background.
            notifyDataSetChanged();
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAdmireMonies == null ? 0 : mAdmireMonies.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * The id is simply the row position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }




    /**
     * Looks up the two text views once when the row is inflated; view is the row root that gets
     * the background and the click listener.
     */
    static class AdmireViewHolder extends RecyclerView.ViewHolder {
        public TextView moeny;
        public TextView ore;
        public View view;

        public AdmireViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            ore = itemView.findViewById(R.id.tribe_dialogchoose_item_ore);
            moeny = itemView.findViewById(R.id.tribe_dialogchoose_item_money);
        }
    }
}
